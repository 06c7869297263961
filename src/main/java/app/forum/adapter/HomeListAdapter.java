/*
 * Binds each forum list item into one card showing the avatar, the author, up to three pictures, a
 * "[category] subject" title, the intro, the comment count and the date. Taps on the card are
 * forwarded to listener classes that post EventBus events. Binding the row five from the end asks
 * the softly held LoadMoreListener for more, so the caller appends to items and notifies. Category
 * names come from the shared ChannelCache, keyed by the item's fid.
 */
package app.forum.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvadex.blforum.R;
import com.calvadex.blforum.data.model.ForumImage;
import com.calvadex.blforum.data.model.ForumListItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.text.StringHelper;
import app.forum.LoadMoreListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import app.forum.shared.ChannelCache;
import kotlin.jvm.internal.Intrinsics;

/**
 * 論壇列表 Adapter
 */
public final class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ForumListItem> items = new ArrayList<>();
    public SoftReference<LoadMoreListener> listener;

    public static final class HomeViewHolder extends RecyclerView.ViewHolder {

        public HomeViewHolder(View view) {
            super(view);
        }

        /**
         * An empty URL leaves the view's visibility and picture as they were.
         */
        public final void loadImage(ImageView imageView, String url) {
            if (!Intrinsics.areEqual(url, "")) {
                imageView.setVisibility(View.VISIBLE);

                Glide.with(this.itemView).asDrawable().load(url).placeholder(R.drawable.img_default_375_269).centerCrop().into(imageView);
            }
        }

    }

    public final void setListener(LoadMoreListener loadMoreListener) {
        this.listener = new SoftReference<>(loadMoreListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String string;
        CharSequence charSequence;
        // A holder of another type still reaches the load-more check below without being filled.
        if (position >= 0) {
            if (holder instanceof HomeViewHolder) {
                Object obj = this.items.get(position);
                ForumListItem forumListItem = (ForumListItem) obj;

                View view = holder.itemView;
                Integer defaultAvatar = Integer.valueOf((int) R.drawable.img_default_75);

                RequestBuilder request;

                // An empty avatar URL loads the default drawable instead. Both paths are
                // circle-cropped, and their time-based signature gives each bind a fresh cache
                // key, so a cached result is not reused.
                if (forumListItem.getAuthorAvatar().length() == 0) {
                    request = Glide.with(view).asDrawable().load(defaultAvatar).signature(new ObjectKey(Long.valueOf(System.currentTimeMillis())))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()));
                } else {
                    request = Glide.with(view).load(forumListItem.getAuthorAvatar()).placeholder(R.drawable.img_default_75)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .signature(new ObjectKey(Long.valueOf(System.currentTimeMillis())));
                }

                request.into((ImageView) view.findViewById(R.id.ivAuthorImg));

                TextView tvAuthorName = view.findViewById(R.id.tvAuthorName);
                tvAuthorName.setText(forumListItem.getAuthor());

                ((ImageView) view.findViewById(R.id.btnMore))
                        .setOnClickListener(new ForumMoreClickListener((HomeViewHolder) holder, forumListItem));
                // With no images, both the single image and the row of three are
                // hidden.
                if (forumListItem.getImages().isEmpty()) {
                    ImageView ivOneImg = view.findViewById(R.id.ivOneImg);
                    ivOneImg.setVisibility(View.GONE);
                    LinearLayout layoutImgs = view.findViewById(R.id.layoutImgs);
                    layoutImgs.setVisibility(View.GONE);
                } else {
                    int size = forumListItem.getImages().size();
                    // Sizes 1 and 2 take the single-picture branch and only the first picture is
                    // shown, while 3 or more fill the row of three from the first three.
                    if (1 > size || 2 < size) {
                        if (size >= 3) {
                            ImageView ivOneImg = view.findViewById(R.id.ivOneImg);
                            ivOneImg.setVisibility(View.GONE);
                            LinearLayout layoutImgs = view.findViewById(R.id.layoutImgs);
                            layoutImgs.setVisibility(View.VISIBLE);

                            HomeViewHolder homeHolder = (HomeViewHolder) holder;

                            ImageView ivImgFirst = view.findViewById(R.id.ivImgFirst);
                            homeHolder.loadImage(ivImgFirst, ((ForumImage) forumListItem.getImages().get(0)).getUrl());

                            ImageView ivImgSecond = view.findViewById(R.id.ivImgSecond);
                            homeHolder.loadImage(ivImgSecond, ((ForumImage) forumListItem.getImages().get(1)).getUrl());

                            ImageView ivImgThird = view.findViewById(R.id.ivImgThird);
                            homeHolder.loadImage(ivImgThird, ((ForumImage) forumListItem.getImages().get(2)).getUrl());
                        }
                    } else {
                        ImageView ivOneImg = view.findViewById(R.id.ivOneImg);
                        ivOneImg.setVisibility(View.VISIBLE);
                        LinearLayout layoutImgs = view.findViewById(R.id.layoutImgs);
                        layoutImgs.setVisibility(View.GONE);

                        // An empty first URL leaves the single view visible but not loaded.
                        if (!Intrinsics.areEqual(((ForumImage) forumListItem.getImages().get(0)).getUrl(), "")) {
                            Glide.with(((HomeViewHolder) holder).itemView).load(((ForumImage) forumListItem.getImages().get(0)).getUrl())
                                    .placeholder(R.drawable.img_default_375_269).fitCenter()
                                    .into((ImageView) view.findViewById(R.id.ivOneImg));
                        }
                    }
                }
                String categoryName = ChannelCache.instance.getCategoryName(forumListItem.getFid());
                TextView tvArticleTitle = view.findViewById(R.id.tvArticleTitle);

                Object[] titleArgs = new Object[2];
                titleArgs[0] = categoryName;
                titleArgs[1] = forumListItem.getSubject();
                // Produces a title such as "[News] Hello" from the category name and the subject.
                String format = String.format("[%s] %s", Arrays.copyOf(titleArgs, 2));
                tvArticleTitle.setText(format);

                TextView tvArticleIntro = view.findViewById(R.id.tvArticleIntro);
                // A full flag of 0 shows the intro as it is; any other value appends the hint
                // after a space.
                if (forumListItem.getFullFlag() == 0) {
                    charSequence = forumListItem.getIntro();
                } else {
                    Object[] introArgs = new Object[2];
                    introArgs[0] = forumListItem.getIntro();
                    introArgs[1] = view.getResources().getString(R.string.home_intro_hint);
                    string = StringHelper.formatChecked(introArgs, introArgs.length, "%s %s", "java.lang.String.format(format, *args)");
                    SpannableString spannableString = new SpannableString(string);
                    // Colours only the last two characters, e.g. intro "abc" with hint "more"
                    // gives "abc more" with "re" coloured. The whole hint is coloured only when it
                    // is two characters long.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.blue_53D9B5)), string.length() - 2, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    charSequence = spannableString;
                }
                tvArticleIntro.setText(charSequence);

                TextView txtComment = view.findViewById(R.id.txtComment);
                // A reply count of exactly "0" shows the comment label instead of a number. Any
                // other string, including an empty one, is shown as it is.
                if (Intrinsics.areEqual(forumListItem.getReplyNum(), "0")) {
                    string = view.getResources().getString(R.string.home_comment);
                } else {
                    string = forumListItem.getReplyNum();
                }
                txtComment.setText(string);

                TextView tvDisplayDate = view.findViewById(R.id.tvDisplayDate);
                tvDisplayDate.setText(forumListItem.getDisplayDate());

                ((ConstraintLayout) view.findViewById(R.id.layoutContent)).setOnClickListener(new ForumContentClickListener((HomeViewHolder) holder, forumListItem));

                ((LinearLayout) view.findViewById(R.id.layoutComment)).setOnClickListener(new ForumCommentClickListener((HomeViewHolder) holder, forumListItem));

            }
            // Fires only when the exact row binds. For example, with 20 items it fires on row 15,
            // and with fewer than 5 items it never fires.
            if (position == getItemCount() - 5) {
                SoftReference<LoadMoreListener> softReference = this.listener;
                if (softReference != null) {
                    LoadMoreListener loadMoreListener = softReference.get();
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(position);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_home_list, viewGroup, false);
        return new HomeViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
