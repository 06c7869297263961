/*
 * Backs a RecyclerView that shows one forum article followed by its replies. Every row lives in a
 * single untyped list, and each row's position and element type decide its kind. Index 0 holds the
 * ForumArticle and index 1 a String reply count. From index 2 come ForumArticleReply objects, a
 * String placeholder when there are none, or an Int whose value becomes the height of a spacer
 * row. getItemViewType maps these to view types, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder casts the element back and fills it. Binding the row five from the end asks
 * the registered listener for more replies, which arrive through addComments.
 */
package app.forum.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.forum.LoadMoreListener
import app.forum.ui.ArticleDetailViewHolder
import app.forum.ui.ArticleImageClickListener
import app.forum.ui.EmptyViewHolder
import app.forum.ui.FooterViewHolder
import app.forum.ui.HeaderViewHolder
import app.forum.ui.LoadingViewHolder
import app.forum.ui.ReplyClickListener
import app.forum.ui.SkeletonViewHolder
import app.forum.shared.ChannelCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvadex.blforum.R
import com.calvadex.blforum.data.model.ForumArticle
import com.calvadex.blforum.data.model.ForumArticleReply
import com.google.android.flexbox.FlexboxLayoutManager
import java.lang.ref.SoftReference

class ArticleDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers must place the article at index 0 and the count at index 1 before any reply.
     * getItemViewType assumes that fixed layout and the binders cast without checking, so a wrong
     * type at a position throws ClassCastException.
     */
    var items = ArrayList<Any>()
    /**
     * Held softly so the adapter does not keep the listener alive; once the reference is cleared,
     * load-more requests are dropped.
     */
    private var listener: SoftReference<LoadMoreListener>? = null

    /**
     * Appends replies after whatever is already in the list and redraws every row, so they land
     * behind any placeholder or spacer already present.
     */
    fun addComments(comments: ArrayList<ForumArticleReply>) {
        comments.forEach {
            items.add(it)
        }

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ArticleDetailViewHolder -> {
                val forumArticle = items[position] as ForumArticle
                holder.itemView.apply {
                    // With no images the pager is hidden. Otherwise its pages and dots are rebuilt
                    // on each bind, which is why the dot group is emptied first.
                    if (forumArticle.images.size != 0) {
                        findViewById<LinearLayout>(R.id.dotGroup).removeAllViews()
                        findViewById<ViewPager>(R.id.viewPagerPicture).visibility = View.VISIBLE

                        var containers = ArrayList<View>()
                        forumArticle.images.forEachIndexed { index, image ->
                            val layout = LayoutInflater.from(context).inflate(R.layout.layout_article_detail_image, null)

                            Glide.with(layout)
                                    .load(image.url)
                                    .placeholder(R.drawable.img_default_375_269)
                                    .into(layout.findViewById<ImageView>(R.id.imagePicture))

                            containers.add(layout)

                            // Each click listener receives its image index so it can tell which
                            // picture was tapped.
                            layout.findViewById<ImageView>(R.id.imagePicture).setOnClickListener(ArticleImageClickListener(index, holder, forumArticle))

                            // Dots appear only for two or more images, and the first one starts
                            // blue to mark the initial page; a single image gets a pager but no
                            // dots.
                            if (forumArticle.images.size > 1) {
                                val imageView = ImageView(context)
                                imageView.setPadding(5, 0, 5, 0)
                                val drawable = resources.getDrawable(if (index == 0) R.drawable.blue_dot else R.drawable.white_dot, null)
                                imageView.setImageDrawable(drawable)
                                findViewById<LinearLayout>(R.id.dotGroup).addView(imageView)
                            } else {
                                return@forEachIndexed
                            }
                        }
                        findViewById<ViewPager>(R.id.viewPagerPicture).adapter = ImagePagerAdapter(containers)
                        // Removing before adding keeps the same listener from being registered
                        // twice when a recycled holder is bound again.
                        findViewById<ViewPager>(R.id.viewPagerPicture).removeOnPageChangeListener(holder.pageChangeListener)
                        findViewById<ViewPager>(R.id.viewPagerPicture).addOnPageChangeListener(holder.pageChangeListener)
                    } else {
                        findViewById<ViewPager>(R.id.viewPagerPicture).visibility = View.GONE
                    }

                    // The title reads as the bracketed category name, then the subject; a category
                    // named News and the subject Hello give "[News] Hello".
                    findViewById<TextView>(R.id.txtArticleTitle).text = "[${ChannelCache.instance.getCategoryName(forumArticle.fid)}] ${forumArticle.subject}"
                    findViewById<TextView>(R.id.txtArticleContent).text = forumArticle.content

                    findViewById<RecyclerView>(R.id.rvTagList).apply {
                        adapter = holder.state
                        layoutManager = FlexboxLayoutManager(context)
                    }

                    // Tags are copied only into an empty list, so binding the same holder again
                    // does not append them a second time.
                    if (forumArticle.tags.isNotEmpty() && holder.state.tagArray.isEmpty()) {
                        holder.state.tagArray.addAll(forumArticle.tags)
                        holder.state.notifyDataSetChanged()
                    }
                }
            }
            is FooterViewHolder -> {
                // The element at index 1 is a String that is passed as-is into the formatted
                // reply-count text.
                val totalPage = items[position] as String
                holder.itemView.apply {
                    findViewById<TextView>(R.id.txtReplyAmount).text = String.format(resources.getString(R.string.article_detail_comments_total), totalPage)
                }
            }
            is HeaderViewHolder -> {
                val comment = items[position] as ForumArticleReply
                holder.itemView.apply {
                    if (comment.authorAvatar.isNotEmpty()) {
                        Glide.with(this)
                                .load(comment.authorAvatar)
                                .placeholder(R.drawable.img_default_75)
                                .centerCrop()
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(findViewById<ImageView>(R.id.imgCommentAvatar))
                    }

                    findViewById<TextView>(R.id.txtCommentName).text = comment.author
                    findViewById<TextView>(R.id.txtCommentContent).text = comment.content
                    findViewById<TextView>(R.id.txtCommentDate).text = comment.displayDate

                    findViewById<ImageView>(R.id.btnMore).setOnClickListener(ReplyClickListener(comment))
                }
            }
            is LoadingViewHolder -> {

            }
        }

        // Fires only at the exact position five from the end: with 25 items, binding position 20
        // calls onLoadMore(20).
        if (position == itemCount - 5) {
            listener?.get()?.onLoadMore(position)
        }
    }

    /**
     * Inserts the placeholder at index 2, so the article and count rows must already sit at 0 and
     * 1. getItemViewType then shows it with the no-comment layout.
     */
    fun addNoCommentPlaceholder() {
        items.add(2, "no Comment")
        notifyDataSetChanged()
    }

    fun setListener(listener: LoadMoreListener) {
        this.listener = SoftReference(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_article_detail_content, parent, false)
                return ArticleDetailViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_article_detail_comment, parent, false)
                return HeaderViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_article_detail_no_comment, parent, false)
                return EmptyViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_article_detail_comment_amount, parent, false)
                return FooterViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_empty, parent, false)
                // Spacer height comes from the last element, so the Int for a spacer row has to
                // sit at the end of the list.
                view.layoutParams.height = items[items.size - 1] as Int
                return LoadingViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_empty, parent, false)
                return SkeletonViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            // Position 1 is always the reply-count row, whatever its element.
            1 -> 3
            2 -> {
                // At index 2, any String is the placeholder, an Int the spacer (once every reply is
                // hidden), and anything else a reply.
                when (items[position]) {
                    is String -> 2
                    is Int -> 4
                    else -> 1
                }
            }
            else -> {
                // Past index 2 only an Int is special; every other element is bound as a reply.
                when (items[position]) {
                    is Int -> 4
                    else -> 1
                }
            }
        }
    }
}
