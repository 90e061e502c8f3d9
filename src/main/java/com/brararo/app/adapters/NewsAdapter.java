/*
 * Feeds a RecyclerView of news items that can start with a header row at position 0, followed by
 * feed rows whose layout depends on each item's news type. Both constructors register the adapter
 * with a shared news synchronizer singleton. They also overwrite a static container width that
 * calculate uses to size news images, so the most recently built adapter's width applies to every
 * holder. All feed holders extend GenericNewsHolder, which binds the author, counters and action
 * buttons; the subclasses add a title, an image or both. The adapter id passed to each holder
 * decides whether the verified badge and announcer line appear. Image loads are skipped when a
 * view's tag already holds the same URL.
 */
package com.brararo.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brararo.app.R;
import com.brararo.app.data.News;
import com.brararo.app.data.NewsImage;
import com.brararo.app.data.User;
import com.brararo.app.fragments.HomeFragment;
import com.brararo.app.fragments.MissedFragment;
import com.brararo.app.listeners.AnnounceButtonClickListener;
import com.brararo.app.listeners.AnnounceCounterClickListener;
import com.brararo.app.listeners.ApplaudButtonClickListener;
import com.brararo.app.listeners.ApplaudCounterClickListener;
import com.brararo.app.listeners.CommentButtonClickListener;
import com.brararo.app.listeners.CommentCounterClickListener;
import com.brararo.app.listeners.NewsClickListener;
import com.brararo.app.listeners.NewspaperClickListener;
import com.brararo.app.listeners.BrararoButtonOnTouchListener;
import com.brararo.app.modules.BrararoImageLoader;
import com.brararo.app.modules.BrararoLocalizationManager;
import com.brararo.app.modules.BrararoNewsSycnhronizer;
import com.brararo.app.modules.BrararoSessionManager;
import com.brararo.app.utils.FontUtils;
import com.brararo.app.views.BrararoTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

public final class NewsAdapter extends BrararoBaseAdapter<News> {
    /**
     * Static and shared by all instances: screen width in pixels minus 16, written by each
     * constructor and read by calculate from every holder.
     */
    private static float mContainerWidth;

    private final LayoutInflater mLayoutInflater;

    public NewsAdapter(Context context, RecyclerView recyclerView) {
        super(recyclerView, new ArrayList<News>());
        mLayoutInflater = LayoutInflater.from(context);
        mContainerWidth = context.getResources().getDisplayMetrics().widthPixels - 16;

        BrararoNewsSycnhronizer.getInstance().add(this);
    }

    /**
     * Same as the first constructor but also passes an adapter id, which getId() later hands to
     * each feed holder.
     */
    public NewsAdapter(Context context, RecyclerView recyclerView, int adapterId) {
        super(recyclerView, new ArrayList<News>(), adapterId);
        mLayoutInflater = LayoutInflater.from(context);
        mContainerWidth = context.getResources().getDisplayMetrics().widthPixels - 16;

        BrararoNewsSycnhronizer.getInstance().add(this);
    }

    @Override
    public long getItemId(int position) {
        News news = getItem(position);
        // A missing item yields id 0 instead of throwing.
        return news != null ? news.getFeedId() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        if (isHeaderEnabled() && position == 0) {
            // Header item: with image or standard
            type = isHeaderHasImage() ? IMAGE_HEADER_VIEW : STANDARD_HEADER_VIEW;
        } else {
            // The header takes adapter position 0, so item indexes lag by one (adapter position 3
            // reads item 2).
            if (isHeaderEnabled())
                position--;

            // Feed item
            News news = getItem(position);
            if (news != null) {
                // News type values double as view types and must stay distinct from the header
                // types STANDARD_HEADER_VIEW and IMAGE_HEADER_VIEW.
                type = news.getType().getValue();
            } else {
                // Default
                type = News.Type.TITLE_CONTENT.getValue();
            }
        }

        // For a feed row the returned value is the news type's own number, so onCreateViewHolder
        // compares it against each News.Type value.
        return type;
    }

    @Override
    public BrararoBaseHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BrararoBaseHolder holder;
        // Both header holders receive the base adapter's mHeaderActionListener.
        if (viewType == STANDARD_HEADER_VIEW) {
            holder = new StandardHeaderHolder(mLayoutInflater.inflate(R.layout.layout_home_standard_header, parent, false), mHeaderActionListener);
        } else if (viewType == IMAGE_HEADER_VIEW) {
            holder = new ImageHeaderHolder(mLayoutInflater.inflate(R.layout.layout_home_image_header, parent, false), mHeaderActionListener);
        } else {
            // Each supported news type maps to one row layout; a view type matching neither header
            // nor any of these three types throws IllegalStateException.
            if (viewType == News.Type.TITLE_CONTENT.getValue()) {
                holder = new NewsHolder(mLayoutInflater.inflate(R.layout.list_item_news, parent, false), getId());
            } else if (viewType == News.Type.TITLE.getValue()) {
                holder = new FlashNewsHolder(mLayoutInflater.inflate(R.layout.list_item_news_flash, parent, false), getId());
            } else if (viewType == News.Type.TITLE_MEDIA.getValue()) {
                holder = new MediaNewsHolder(mLayoutInflater.inflate(R.layout.list_item_news_media, parent, false), getId());
            } else {
                throw new IllegalStateException("Unexpected view type not allowed here!");
            }
        }

        return holder;
    }

    /**
     * Returns the image height that keeps the source aspect ratio across the container width,
     * capped at 2000. With mContainerWidth 1064 and an 800x600 image the ratio is 0.75, giving
     * 798; a 400x1200 image gives ratio 3, so 3192 is capped to 2000. A null image or a zero width
     * or height returns 0.
     */
    private static float calculate(NewsImage newsImage) {
        float height = 0;
        if (newsImage != null) {
            if (newsImage.getHeight() > 0 && newsImage.getWidth() > 0) {
                float ratio = (float) newsImage.getHeight() / (float) newsImage.getWidth();
                if (ratio > 0) {
                    height = mContainerWidth * ratio;
                }
                // The 2000 cap is also the threshold NewsHolder.bind checks to switch to
                // center-crop scaling.
                if (height > 2000) {
                    height = 2000;
                }
            }
        }

        return height;
    }

    public static final class MediaNewsHolder extends GenericNewsHolder {
        private ImageView imgNews;

        public MediaNewsHolder(View itemView, int adapterId) {
            super(itemView, adapterId);
        }

        @Override
        protected final void init(View itemView) {
            super.init(itemView);

            imgNews = (ImageView) itemView.findViewById(R.id.imgNews);

            // Runs after super.init, so the title font replaces the content font the generic
            // holder set on txtContent.
            txtContent.setTypeface(FontUtils.getTitleFont(getContext()));
        }

        @Override
        protected final void bind(News news) {
            super.bind(news);

            String imageUrl = news.getImage().getURL();
            Object boundImage = imgNews.getTag();
            // The tag holds the URL last loaded into this recycled view; the load is started only
            // when the URL differs, and a missing tag counts as different.
            if (!TextUtils.equals(imageUrl, boundImage != null ? boundImage.toString() : null)) {
                BrararoImageLoader.getInstance().displayNews(imageUrl, imgNews);
                imgNews.setTag(imageUrl);
            }

            // Media rows show the news title in the content view rather than the short content.
            txtContent.setText(news.getTitle());
        }
    }

    public static final class FlashNewsHolder extends GenericNewsHolder {
        public FlashNewsHolder(View itemView, int adapterId) {
            super(itemView, adapterId);
        }

        @Override
        protected final void init(View itemView) {
            super.init(itemView);

            // Flash rows reuse txtContent for the title in the alternate title font, replacing the
            // content font from super.init.
            txtContent.setTypeface(FontUtils.getTitleAlternateFont(getContext()));
        }

        @Override
        protected final void bind(News news) {
            super.bind(news);
            txtContent.setText(news.getTitle());
        }
    }

    public static final class NewsHolder extends GenericNewsHolder {
        private ImageView imgNews;
        private ImageView imgVideoPlay;
        private BrararoTextView txtTitle;

        public NewsHolder(View itemView, int adapterId) {
            super(itemView, adapterId);

            // These views are found in the constructor, after the super constructor has already
            // run init, so they are available only once construction finishes.
            imgNews = (ImageView) itemView.findViewById(R.id.imgNews);

            txtTitle = (BrararoTextView) itemView.findViewById(R.id.txtNewsTitle);
            txtTitle.setTypeface(FontUtils.getTitleFont(getContext()));

            imgVideoPlay = (ImageView) itemView.findViewById(R.id.imgVideoPlay);
        }

        @Override
        protected final void init(View itemView) {
            super.init(itemView);
        }

        @Override
        protected final void bind(News news) {
            super.bind(news);

            // A null, empty or "null" video URL counts as absent.
            boolean hasMediaContent = news.isVideo();
            // The play icon is shown only for video news and opens the news item when tapped, the
            // same action as tapping the card.
            imgVideoPlay.setVisibility(hasMediaContent ? View.VISIBLE : View.GONE);
            imgVideoPlay.setOnClickListener(new NewsClickListener(news));

            // Set to visible on every bind, so a recycled row always shows its title.
            txtTitle.setVisibility(View.VISIBLE);

            // The image height is derived from its stored dimensions. At the 2000 cap the picture
            // is center-cropped; below it, FIT_XY fills a box that already has the source aspect
            // ratio.
            float height = calculate(news.getImage());
            imgNews.setScaleType(height >= 2000 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            // New layout params are applied on each bind because recycled rows may hold images of
            // a different height; a height of 0 collapses the image view.
            imgNews.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));

            // With no usable dimensions the image is neither loaded nor retagged.
            if (height > 0) {
                String imageUrl = news.getImage().getURL();
                Object boundImage = imgNews.getTag();
                if (!TextUtils.equals(imageUrl, boundImage != null ? boundImage.toString() : null)) {
                    BrararoImageLoader.getInstance().displayNews(imageUrl, imgNews);
                    imgNews.setTag(imageUrl);
                }
            }
            txtTitle.setText(news.getTitle());

            // Standard rows show the title in txtTitle and the short content in txtContent.
            txtContent.setText(news.getShortContent());
        }
    }

    public static abstract class GenericNewsHolder extends BrararoBaseHolder<News> {
        /**
         * Identifies the feed this holder belongs to; it is compared with the home and missed
         * fragment ids during bind.
         */
        private final int mAdapterId;

        private LinearLayout containerNews;

        /**
         * Protected so subclasses can set the font and text of the shared content view.
         */
        protected TextView txtContent;

        private View interactionView;
        private CircleImageView imgUser;
        private ImageView imgVerified;
        private ImageView btnApplaud;
        private ImageView btnComment;
        private ImageView btnAnnounce;

        private BrararoTextView txtNewspaperName;
        private BrararoTextView txtUsername;
        private BrararoTextView txtNewsDate;
        private BrararoTextView txtViewCount;
        private BrararoTextView txtApplaudCount;
        private BrararoTextView txtCommentCount;
        private BrararoTextView txtAnnounceCount;
        private BrararoTextView txtToNewspaperName;

        public GenericNewsHolder(View itemView, int adapterId) {
            super(itemView);

            mAdapterId = adapterId;

            // Calling init from this constructor means a subclass override runs before that
            // subclass's own constructor body.
            init(itemView);
        }

        @Override
        protected void init(View itemView) {
            containerNews = (LinearLayout) itemView.findViewById(R.id.containerNews);

            txtContent = (TextView) itemView.findViewById(R.id.txtNewsContent);
            txtContent.setTypeface(FontUtils.getContentFont(getContext()));

            imgUser = (CircleImageView) itemView.findViewById(R.id.imgUser);
            txtNewspaperName = (BrararoTextView) itemView.findViewById(R.id.txtNewspaperName);
            imgVerified = (ImageView) itemView.findViewById(R.id.imgVerified);
            txtUsername = (BrararoTextView) itemView.findViewById(R.id.txtUsername);
            txtUsername.setTypeface(FontUtils.getUsernameFont(getContext()));
            txtNewsDate = (BrararoTextView) itemView.findViewById(R.id.txtNewsDate);
            txtNewsDate.setTypeface(FontUtils.getDateFont(getContext()));

            interactionView = itemView.findViewById(R.id.interactionView);

            txtApplaudCount = (BrararoTextView) interactionView.findViewById(R.id.btnApplaudCount);
            txtCommentCount = (BrararoTextView) interactionView.findViewById(R.id.btnCommentCount);
            txtAnnounceCount = (BrararoTextView) interactionView.findViewById(R.id.btnAnnounceCount);
            txtViewCount = (BrararoTextView) interactionView.findViewById(R.id.txtViewCount);

            btnApplaud = (ImageView) interactionView.findViewById(R.id.btnApplaud);
            btnComment = (ImageView) interactionView.findViewById(R.id.btnComment);
            btnAnnounce = (ImageView) interactionView.findViewById(R.id.btnAnnounce);

            txtToNewspaperName = (BrararoTextView) itemView.findViewById(R.id.txtOwnerName);
        }

        @Override
        protected void bind(final News news) {
            // Returning early on a missing news item or author leaves every view with whatever a
            // previous bind set.
            if (news == null) return;

            final User author = news.getAuthor();
            if (author == null) return;

            // Tapping the card body opens the news item, and tapping the avatar opens the author's
            // newspaper.
            containerNews.setOnClickListener(new NewsClickListener(news));

            imgUser.setOnClickListener(new NewspaperClickListener(news));

            // Each counter opens its own list for this news item, separate from the matching
            // action button.
            txtApplaudCount.setOnClickListener(new ApplaudCounterClickListener(news));
            txtCommentCount.setOnClickListener(new CommentCounterClickListener(news));
            txtAnnounceCount.setOnClickListener(new AnnounceCounterClickListener(news));

            // The action buttons get a touch listener that wraps the click listener, so the button
            // press is handled as a touch event.
            btnApplaud.setOnTouchListener(new BrararoButtonOnTouchListener(btnApplaud, new ApplaudButtonClickListener(news)));
            btnComment.setOnTouchListener(new BrararoButtonOnTouchListener(btnComment, new CommentButtonClickListener(news)));
            // Announcing is disabled on the user's own posts, comparing the author with the
            // session user, which must be present.
            btnAnnounce.setEnabled(author.getUserId() != BrararoSessionManager.getInstance().getUser().getUserId());
            btnAnnounce.setOnTouchListener(new BrararoButtonOnTouchListener(btnAnnounce, new AnnounceButtonClickListener(news)));

            String userImageUrl = author.getProfileImageUrl();
            Object boundImage = imgUser.getTag();
            // Skips reloading the avatar when the tag already holds the same URL, using the same
            // tag check as the news image.
            if (!TextUtils.equals(userImageUrl, boundImage != null ? boundImage.toString() : null)) {
                BrararoImageLoader.getInstance().displayUser(author.getProfileImageUrl(), imgUser);
                imgUser.setTag(userImageUrl);
            }
            // The avatar border takes the author's category color only when a category is set;
            // otherwise the border keeps its previous color.
            if (author.getCategory() != null)
                imgUser.setBorderColor(author.getCategory().getCategoryColor());

            txtNewspaperName.setText(author.getNewspaperName());

            // Verified badge only in the home and missed feeds
            boolean hasVerifiedLabel = (mAdapterId == HomeFragment.ADAPTER_ID || mAdapterId == MissedFragment.ADAPTER_ID) && author.isVerified();
            imgVerified.setVisibility(hasVerifiedLabel ? View.VISIBLE : View.GONE);

            // Formats the handle with a leading "@", so a username name shows as "@name".
            txtUsername.setText(String.format("@%s", author.getUsername()));

            // The announcer line appears only in the home feed; in every other case the text is
            // set to null, which clears it on recycled rows.
            boolean isAnnouncedBy = mAdapterId == HomeFragment.ADAPTER_ID && news.getToNewspaperName() != null && news.getToNewspaperName().length() > 0;
            txtToNewspaperName.setText(isAnnouncedBy ? getContext().getResources().getString(R.string.txt_announcer, news.getToNewspaperName()) : null);

            // Appends a comma to the relative date from the localization manager; Locale.US keeps
            // the formatting independent of the device locale.
            txtNewsDate.setText(String.format(Locale.US, "%s,", BrararoLocalizationManager.getInstance().differForFeed(news.getDate())));

            // Counter texts are refreshed on every bind so a recycled row never shows another
            // item's counts.
            txtApplaudCount.setText(news.getApplaudCount());
            txtCommentCount.setText(news.getCommentCount());
            txtAnnounceCount.setText(news.getAnnounceCount());
            txtViewCount.setText(news.getViewCount());

            // Hidden news hides both the applaud and announce buttons. Otherwise each button shows
            // the active or passive icon depending on whether the user has already applauded or
            // announced.
            btnApplaud.setVisibility(news.isHidden() ? View.GONE : View.VISIBLE);
            btnApplaud.setImageResource(news.isApplauded() ? R.drawable.ic_applaud_active : R.drawable.ic_applaud_passive);

            btnAnnounce.setVisibility(news.isHidden() ? View.GONE : View.VISIBLE);
            btnAnnounce.setImageResource(news.isAnnounced() ? R.drawable.ic_announce_active : R.drawable.ic_announce_passive);
        }
    }
}
