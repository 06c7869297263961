package app.forum.adapter;

import android.text.SpannableString;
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

    /**
     * Binding reads this list by position, so it must match what the adapter last notified.
     */
    public ArrayList<ForumListItem> items = new ArrayList<>();
    /**
     * Soft reference so the adapter does not keep the listener alive. Once the listener is
     * cleared, load-more stops.
     */
    public SoftReference<LoadMoreListener> listener;

    public static final class HomeViewHolder extends RecyclerView.ViewHolder {

        public HomeViewHolder(View view) {
            super(view);
        }

        /**
         * Only a non-empty url is loaded. An empty url leaves the view's visibility and current
         * image untouched, including on a recycled holder.
         */
        public final void loadImage(ImageView imageView, String url) {
            if (!Intrinsics.areEqual(url, "")) {
                // 0 is View.VISIBLE.
                imageView.setVisibility(0);

                Glide.with(this.itemView).asDrawable().load(url).placeholder((int) R.drawable.img_default_375_269).centerCrop().into(imageView);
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
        // A negative position binds nothing and never triggers load-more.
        if (position >= 0) {
            if (holder instanceof HomeViewHolder) {
                Object obj = this.items.get(position);
                ForumListItem forumListItem = (ForumListItem) obj;

                View view = holder.itemView;
                Integer defaultAvatar = Integer.valueOf((int) R.drawable.img_default_75);

                RequestBuilder request;

                // An empty avatar url loads the default drawable itself. A non-empty url uses that
                // drawable as the placeholder instead.
                if (forumListItem.getAuthorAvatar().length() == 0) {
                    request = Glide.with(view).asDrawable().load(defaultAvatar).signature(new ObjectKey(Long.valueOf(System.currentTimeMillis())))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()));
                } else {
                    request = Glide.with(view).load(forumListItem.getAuthorAvatar()).placeholder((int) R.drawable.img_default_75)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .signature(new ObjectKey(Long.valueOf(System.currentTimeMillis())));
                }

                request.into((ImageView) view.findViewById(R.id.ivAuthorImg));

                TextView textView2 = (TextView) view.findViewById(R.id.tvAuthorName);
                textView2.setText(forumListItem.getAuthor());

                ((ImageView) view.findViewById(R.id.btnMore))
                        .setOnClickListener(new ForumMoreClickListener((HomeViewHolder) holder, forumListItem));
                // 8 is View.GONE. With no images, both the single image and the row of three are
                // hidden.
                if (forumListItem.getImages().isEmpty()) {
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivOneImg);
                    imageView.setVisibility(8);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layoutImgs);
                    linearLayout.setVisibility(8);
                } else {
                    int size = forumListItem.getImages().size();
                    // One or two images show only the first, as the single large image. Three or
                    // more fill the row with the first three, and the rest are not shown.
                    if (1 > size || 2 < size) {
                        if (size >= 3) {
                            ImageView imageView2 = (ImageView) view.findViewById(R.id.ivOneImg);
                            imageView2.setVisibility(8);
                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.layoutImgs);
                            linearLayout2.setVisibility(0);

                            HomeViewHolder homeHolder = (HomeViewHolder) holder;

                            ImageView imageView3 = (ImageView) view.findViewById(R.id.ivImgFirst);
                            homeHolder.loadImage(imageView3, ((ForumImage) forumListItem.getImages().get(0)).getUrl());

                            ImageView imageView4 = (ImageView) view.findViewById(R.id.ivImgSecond);
                            homeHolder.loadImage(imageView4, ((ForumImage) forumListItem.getImages().get(1)).getUrl());

                            ImageView imageView5 = (ImageView) view.findViewById(R.id.ivImgThird);
                            homeHolder.loadImage(imageView5, ((ForumImage) forumListItem.getImages().get(2)).getUrl());
                        }
                    } else {
                        ImageView imageView6 = (ImageView) view.findViewById(R.id.ivOneImg);
                        imageView6.setVisibility(0);
                        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.layoutImgs);
                        linearLayout3.setVisibility(8);

                        // An empty first url leaves the single image view without a new load.
                        if (!Intrinsics.areEqual(((ForumImage) forumListItem.getImages().get(0)).getUrl(), (Object) "")) {
                            Glide.with(((HomeViewHolder) holder).itemView).load(((ForumImage) forumListItem.getImages().get(0)).getUrl())
                                    .placeholder((int) R.drawable.img_default_375_269).fitCenter()
                                    .into((ImageView) view.findViewById(R.id.ivOneImg));
                        }
                    }
                }
                String categoryName = ChannelCache.instance.getCategoryName(forumListItem.getFid());
                TextView textView3 = (TextView) view.findViewById(R.id.tvArticleTitle);

                Object[] titleArgs = new Object[2];
                titleArgs[0] = categoryName;
                titleArgs[1] = forumListItem.getSubject();
                // e.g. category "News" and subject "Hello" give "[News] Hello".
                String format = String.format("[%s] %s", Arrays.copyOf(titleArgs, 2));
                textView3.setText(format);

                TextView textView4 = (TextView) view.findViewById(R.id.tvArticleIntro);
                // A fullFlag of 0 shows the intro as is. Any other value appends the hint string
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
                    // is two characters long. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.blue_53D9B5)), string.length() - 2, string.length(), 33);
                    charSequence = spannableString;
                }
                textView4.setText(charSequence);

                TextView textView5 = (TextView) view.findViewById(R.id.txtComment);
                // The reply count is compared as text. Only exactly "0" shows the label; "00" or
                // "" is shown as is.
                if (Intrinsics.areEqual((Object) forumListItem.getReplyNum(), (Object) "0")) {
                    string = view.getResources().getString(R.string.home_comment);
                } else {
                    string = forumListItem.getReplyNum();
                }
                textView5.setText(string);

                TextView textView6 = (TextView) view.findViewById(R.id.tvDisplayDate);
                textView6.setText(forumListItem.getDisplayDate());

                ((ConstraintLayout) view.findViewById(R.id.layoutContent)).setOnClickListener(new ForumContentClickListener((HomeViewHolder) holder, forumListItem));

                ((LinearLayout) view.findViewById(R.id.layoutComment)).setOnClickListener(new ForumCommentClickListener((HomeViewHolder) holder, forumListItem));

            }
            // Asks for the next page when the item five from the end is bound, e.g. position 15 of
            // 20. This runs whatever the holder type, and with fewer than five items it never
            // runs.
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
        // Every view type uses the same layout and holder.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_home_list, viewGroup, false);
        return new HomeViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
