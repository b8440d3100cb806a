/*
 * Shows one scrolling list mixing status posts, quote cards, ad rows and a loading footer, all
 * read from a shared List<StatusDetails>. getItemViewType turns each item's getDate() string into
 * a type number, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * status and quote rows. Share, WhatsApp and Copy buttons call helper.showShareInterstitial with
 * the one actionListener built in the constructor, which later looks the item up again by
 * position. Row taps go through helper.showInterstitialThenAction instead. Since items are read by
 * index at bind and at click time, the list and its notify calls must stay in step.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdMobNativeAd;
import app.ads.NativeAdViewHolder;
import app.status.core.listener.ActionListener;
import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.status.Activity.ItemDetailsActivity;
import com.example.status.Util.MediaDownloadTask;
import com.example.status.Util.StatusHelper;
import com.google.android.material.textview.MaterialTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

/**
 * Adapter for a mixed list of statuses, quotes and ad rows. Each item's getDate() value picks its
 * row kind. Outside ItemDetailsActivity, one extra loading row follows the last item.
 */
public class LandscapeStatusAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, Glide, resources and assets. Its class also decides whether the loading
     * footer row exists.
     */
    private Activity activity;
    private List<StatusDetails> items;
    /**
     * Supplies the screen width, network and dark-mode checks, preferences, count formatting, ad
     * pacing and sharing. It must be non-null from construction on.
     */
    private StatusHelper helper;
    /**
     * Passed unchanged as the category argument when a status or quote row is opened.
     */
    private String category;
    private int screenWidth;
    /**
     * Used only inside actionListener, for the clipboard, toasts, string lookups and
     * MediaDownloadTask.
     */
    private Context context;
    /**
     * One listener is shared by every row. It receives only the action name and a position, and
     * reads the item from items when it runs.
     */
    private ActionListener actionListener;

    /**
     * The items list is stored as given, so the caller's later changes are what getItemCount and
     * binding see. getScreenWidth is called here, so helper must already be usable.
     */
    public LandscapeStatusAdapter(StatusHelper helper, Activity activity, List<StatusDetails> items, ItemClickListener clickHandler, String category, Context context) {
        this.activity = activity;
        this.helper = helper;
        this.category = category;
        this.items = items;
        // Read once here. Every quote card bound later is sized from this width.
        this.screenWidth = helper.getScreenWidth();
        AnimationUtils.loadAnimation(activity, R.anim.bounce);
        this.context = context;

        // Runs the named action for the item at position. Only "Copy", "Share" and "WhatsApp" are
        // handled, and sharing only does something for "image" and "quote" items. Other names and
        // kinds are ignored.
        actionListener = new ActionListener() {
            @Override
            public void onAction(String actionType, Integer position) {
                // actionType must be non-null, because a string switch on null throws
                // NullPointerException.
                switch (actionType) {
                    case "Copy":
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip holds the item's url text, a blank line, then the helper's
                        // share text.
                        ClipData clip = ClipData.newPlainText("label", items.get(position).getUrl() + "\n\n" + helper.getShareText());
                        // setPrimaryClip replaces whatever the clipboard held before.
                        clipboard.setPrimaryClip(clip);
                        Toasty.success(context, context.getResources().getString(R.string.copy_qoute), Toast.LENGTH_SHORT).show();
                        break;

                    case "Share":
                        // A null getDate() throws NullPointerException in this switch.
                        switch (items.get(position).getDate()) {
                            case "image":
                                // Images are downloaded before sharing, so a network is required.
                                // "all" and "wa" are passed to the task as the share target.
                                if (helper.isNetworkAvailable())
                                    new MediaDownloadTask(LandscapeStatusAdapter.this.context, "all").execute(items.get(position).getWidth(), items.get(position).getPath(), items.get(position).getDate());
                                else
                                    helper.showMessageDialog(LandscapeStatusAdapter.this.context.getResources().getString(R.string.internet_connection));
                                break;
                            case "quote":
                                // Quotes are shared as text straight away, with no download and no
                                // network check.
                                helper.shareStatus("all", items.get(position).getUrl());
                                break;
                        }
                        break;


                    // Mirrors the Share branch line for line. The only difference is the "wa"
                    // target for both the download task and shareStatus.
                    case "WhatsApp":
                        switch (items.get(position).getDate()) {
                            case "image":
                                if (helper.isNetworkAvailable())
                                    new MediaDownloadTask(LandscapeStatusAdapter.this.context, "wa").execute(items.get(position).getWidth(), items.get(position).getPath(), items.get(position).getDate());
                                else
                                    helper.showMessageDialog(LandscapeStatusAdapter.this.context.getResources().getString(R.string.internet_connection));
                                break;
                            case "quote":
                                helper.shareStatus("wa", items.get(position).getUrl());
                                break;
                        }

                        break;
                }
            }
        };

    }

    /**
     * LoadingHolder.progressBar is static, so this hides the footer of whichever LoadingHolder was
     * created last, in any adapter instance.
     */
    public void hideProgressBar() {
        // This is null until the first LoadingHolder is created, for example when the footer has
        // never been scrolled into view.
        if (LoadingHolder.progressBar != null)
            LoadingHolder.progressBar.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // ItemDetailsActivity gets no loading footer, so the count is just the items. Elsewhere
        // one row is added, e.g. 20 items give 21 rows, and the footer is position 20.
        boolean isActivity = activity instanceof ItemDetailsActivity;
        if (isActivity)
            return items.size();
        else
            return items.size() + 1;
    }


    // 0 = loading footer, 1 = media status, 2 = quote, 3 = AdMob native, 4 = other native ad, 5 = AdMob banner
    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(). This check must come first, because items.get
        // would throw there.
        if (position == items.size()) {
            return 0;
        } else {
            // Every item needs a non-null getDate(), since equals is called on it. Strings are
            // tested in this order and matched exactly, so "Quote" or "nativead" fall through to
            // type 1.
            if (items.get(position).getDate().equals("quote")) {
                return 2;
            } else if (items.get(position).getDate().equals("NativeAd")) {
                // The preference is read on every call, so changing the flag only affects rows
                // whose type is asked for afterwards.
                if (helper.prefs.getBoolean("isAdmobEnabled", false))
                    return 3;
                else return 4;
            } else if (items.get(position).getDate().equals("admobBanner")) {
                return 5;
            } else {
                // Type 1 covers "image", "video", "gif" and any unrecognised kind.
                // onBindViewHolder handles the others through its default branch.
                return 1;
            }
        }
    }

    /**
     * holder.getItemViewType() is the type given when the holder was created, so each cast below
     * matches the holder class onCreateViewHolder built for that number.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Only status and quote rows are bound here. Ad and banner holders do their work in their
        // constructors, and the footer needs nothing.
        if (holder.getItemViewType() == 1) {
            final StatusHolder viewHolder = (StatusHolder) holder;
            // Read once and reused by both the layout switch and the Glide branch below. A null
            // value throws in the switch.
            final String date = items.get(position).getDate();

            // Falls back to the launcher icon when getName() is null or empty.
            if (items.get(position).getName() != null && !items.get(position).getName().equals("")) {
                // getName() is used as the image source for the round category icon. It loads as a
                // bitmap, with the launcher icon as placeholder.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap();
                requestBuilder.load(items.get(position).getName());
                requestBuilder.placeholder(R.mipmap.ic_launcher_square).into(viewHolder.ivCatIcon);
            } else {
                viewHolder.ivCatIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_launcher_square));
            }

            // Video rows show the details block and the play badge. Every other kind, gif
            // included, shows the share bar and ivImageStatus.
            switch (date) {
                // Shows imageView with the play badge and hides the share bar and ivImageStatus.
                // The image and default branches set these views the other way round.
                case "video":
                    viewHolder.llImageShareStatus.setVisibility(View.GONE);
                    viewHolder.rlItemDetails.setVisibility(View.VISIBLE);
                    viewHolder.linearLayoutLike.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.ivImageStatus.setVisibility(View.GONE);
                    viewHolder.imageViewType.setVisibility(View.VISIBLE);
                    viewHolder.imageViewType.setImageDrawable(activity.getResources().getDrawable(R.mipmap.play));
                    break;

                case "image":
                    viewHolder.llImageShareStatus.setVisibility(View.VISIBLE);
                    viewHolder.rlItemDetails.setVisibility(View.GONE);
                    viewHolder.imageViewType.setVisibility(View.GONE);
                    viewHolder.imageViewType.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_ic));
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.ivImageStatus.setVisibility(View.VISIBLE);
                    break;

                default:
                    viewHolder.llImageShareStatus.setVisibility(View.VISIBLE);
                    viewHolder.rlItemDetails.setVisibility(View.GONE);
                    viewHolder.imageViewType.setVisibility(View.GONE);
                    viewHolder.imageViewType.setImageDrawable(activity.getResources().getDrawable(R.drawable.gif_ic));
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.ivImageStatus.setVisibility(View.VISIBLE);
                    break;
            }


            // This uses the position passed to this bind, and the action looks the item up again
            // by that index.
            viewHolder.llImageShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showShareInterstitial("Share", position , actionListener);
                }
            });

            viewHolder.llImageShareWa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showShareInterstitial("WhatsApp", position , actionListener);
                }
            });

            // getRating() and getIcon() must be non-null. "true" shows the filled favourite or
            // like icon. Any other value shows the outline, white in dark mode.
            if (items.get(position).getRating().equals("true")) {
                viewHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav_hov));
            } else {
                if (helper.isDarkModeEnabled())
                    viewHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_white_ic));
                else
                    viewHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
            }

            if (items.get(position).getIcon().equals("true")) {
                viewHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_hov));
            } else {
                if (helper.isDarkModeEnabled())
                    viewHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_white));
                else
                    viewHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_ic));
            }

            // Declared without a value. Only the video and image branches assign and use it.
            RequestBuilder<Drawable> requestBuilder;

            // "gif" builds a single request from getHeight(). Video and image also build a second
            // one from getWidth().
            if (date.equals("gif")) {
                // asBitmap makes Glide decode a still bitmap, so a GIF shows as a single frame
                // rather than animating.
                RequestBuilder<Bitmap> gifRequest = Glide.with(activity).asBitmap();
                gifRequest.load(items.get(position).getHeight());
                gifRequest.placeholder(R.drawable.placeholder_landscape).into(viewHolder.ivImageStatus);
            } else if (date.equals("video")) {
                requestBuilder = com.bumptech.glide
                        .Glide
                        .with(activity)
                        .load(items.get(position).getHeight())
                        .placeholder(R.drawable.placeholder_landscape);
                // error() starts the getWidth() request only if the getHeight() load fails, so
                // getWidth() acts as a fallback source.
                requestBuilder.error(com.bumptech.glide
                        .Glide
                        .with(activity)
                        .load(items.get(position).getWidth()));
                // Video loads into imageView and image into ivImageStatus, matching the visibility
                // set above.
                requestBuilder.into(viewHolder.imageView);
            } else {
                // Uses the same primary-then-fallback pair as video, but with the image
                // placeholder, and loads into ivImageStatus.
                requestBuilder = com.bumptech.glide
                        .Glide
                        .with(activity)
                        .load(items.get(position).getHeight())
                        .placeholder(R.drawable.placeholder_image_status);
                requestBuilder.error(com.bumptech.glide.Glide
                        .with(activity)
                        .load(items.get(position).getWidth()));
                requestBuilder.into(viewHolder.ivImageStatus);
            }

            // getUrl() is the title text here and getDuration() the category label. For quote
            // items, getUrl() is the quote text itself.
            viewHolder.textViewTitle.setText(items.get(position).getUrl());
            viewHolder.textViewCategory.setText(items.get(position).getDuration());
            // getDescription() holds the like count as text. A non-numeric value throws
            // NumberFormatException here, and null throws as well.
            viewHolder.textViewLike.setText(helper.formatCount(Double.parseDouble(items.get(position).getDescription())));

        } else if (holder.getItemViewType() == 2) {
            // The favourite and like icons follow the same "true" and dark-mode rules as status
            // rows. getRating() and getIcon() must be non-null here too.
            final QuoteHolder quoteHolder = (QuoteHolder) holder;

            if (items.get(position).getRating().equals("true"))
                quoteHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav_hov));
            else if (helper.isDarkModeEnabled())
                quoteHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.fav_white_ic));
            else
                quoteHolder.imageViewFav.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));

            if (items.get(position).getIcon().equals("true"))
                quoteHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_hov));
            else if (helper.isDarkModeEnabled())
                quoteHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_white));
            else
                quoteHolder.imageViewLike.setImageDrawable(activity.getResources().getDrawable(R.drawable.like_ic));


            // Quote cards are half as tall as the screen is wide, e.g. 1080 px wide gives a 540 px
            // card (integer division).
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 2));
            // Applied on every bind, so every quote card gets this height whatever size it had
            // before.
            quoteHolder.relQuotes.setLayoutParams(params);

            // getTags() must name a font file under the assets folder text_font. Otherwise
            // createFromAsset throws.
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "text_font/" + items.get(position).getTags());
            // The font is loaded from assets on every bind. Nothing in this method caches it.
            quoteHolder.textViewQuote.setTypeface(typeface);
            // For quote items, getUrl() holds the quote text, which the Copy action also uses.
            quoteHolder.textViewQuote.setText(items.get(position).getUrl());
            // Posted so it runs after layout, when the view's width and height are known.
            quoteHolder.textViewQuote.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = quoteHolder.textViewQuote.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    // UNSPECIFIED has zero mode bits, so each spec equals the plain size in
                    // pixels, and the division below relies on that.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(quoteHolder.textViewQuote.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(quoteHolder.textViewQuote.getHeight(), View.MeasureSpec.UNSPECIFIED);
                    // Re-measures at the laid-out size before the line count is worked out from
                    // the height spec.
                    quoteHolder.textViewQuote.measure(widthSpec, heightSpec);
                    // limit the quote to the lines that fit into the view's height
                    int numOfLines = heightSpec / quoteHolder.textViewQuote.getLineHeight();
                    // E.g. a 540 px tall view with 60 px lines allows 9 lines, and longer text
                    // ends in an ellipsis.
                    quoteHolder.textViewQuote.setMaxLines(numOfLines);
                    // Together with setMaxLines, this cuts the text at the last line that fits and
                    // ends it with an ellipsis.
                    quoteHolder.textViewQuote.setEllipsize(TextUtils.TruncateAt.END);

                }
            });

            // getDuration() is the category label, as on status rows.
            quoteHolder.textViewCategory.setText(items.get(position).getDuration());
            // getCategory() must be a colour string Color.parseColor accepts, such as "#FF5722".
            // Anything else throws IllegalArgumentException.
            quoteHolder.relQuotes.setBackgroundColor(Color.parseColor(items.get(position).getCategory()));
            // This is the same like-count parse as on status rows, so a non-numeric or null
            // getDescription() throws here too.
            quoteHolder.textViewLike.setText(helper.formatCount(Double.parseDouble(items.get(position).getDescription())));

            // Tapping the card body opens the quote. The copy and share buttons below have their
            // own listeners, separate from this one.
            quoteHolder.llQuotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the quote the same way a status row click does, with an empty last
                    // argument.
                    helper.showInterstitialThenAction(position, items.get(position).getUrl(), category, items.get(position).getDate(), items.get(position).getPath(), "");

                }
            });

            // Only quote cards offer Copy. For them, getUrl() is the quote text that the Copy
            // action puts on the clipboard.
            quoteHolder.llQuoteCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showShareInterstitial("Copy", position , actionListener);
                }
            });

            quoteHolder.llQuoteShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showShareInterstitial("Share", position , actionListener);
                }
            });

            quoteHolder.llQuoteShareWa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showShareInterstitial("WhatsApp", position , actionListener);
                }
            });
        }
    }

    /**
     * Type numbers here must match those returned by getItemViewType. Null is returned only for a
     * number outside 0 to 5, which getItemViewType never produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.sub_category_adapter, viewGroup, false);
            return new StatusHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.quotes_adapter, viewGroup, false);
            return new QuoteHolder(view);
        } else if (viewType == 0) {
            // Each footer created here overwrites LoadingHolder.progressBar, which is the view
            // hideProgressBar hides.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, viewGroup, false);
            return new LoadingHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layput_native_ad_admob, viewGroup, false);
            // Types 3 and 4 both come from "NativeAd" items. The isAdmobEnabled preference picks
            // which of these two holders is built.
            return new AdMobNativeAd(activity, view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_fb_native_container,
                    viewGroup, false);
            return new NativeAdViewHolder(activity, view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(activity).inflate(R.layout.admob_smart_banner, viewGroup, false);
            return new BannerHolder(view);
        }
        return null;
    }

    /**
     * Holder for type 1 rows: image, gif and video statuses.
     */
    public class StatusHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private ImageView imageViewType;
        private ImageView imageViewFav;
        private ImageView imageViewLike;
        private MaterialTextView textViewTitle;
        private MaterialTextView textViewCategory;
        private MaterialTextView textViewLike;
        private RelativeLayout rlItemDetails;
        private LinearLayout llImageShareStatus;
        private CircleImageView ivCatIcon;
        private LinearLayout llImageShare;
        private LinearLayout llImageShareWa;
        private LinearLayout linearLayoutLike;
        private ImageView ivImageStatus;

        /**
         * Views are looked up once per holder. The row click listener is also set here, once,
         * rather than in onBindViewHolder.
         */
        public StatusHolder(View view) {
            super(view);

            relativeLayout = view.findViewById(R.id.relativeLayout_subCat_adapter);
            imageView = view.findViewById(R.id.imageView_subCat_adapter);
            imageViewType = view.findViewById(R.id.imageView_type_subCat_adapter);
            imageViewFav = view.findViewById(R.id.imageView_fav_subCat_adapter);
            imageViewLike = view.findViewById(R.id.imageView_like_subCat_adapter);
            textViewTitle = view.findViewById(R.id.textView_title_subCat_adapter);
            textViewCategory = view.findViewById(R.id.textView_cat_subCat_adapter);
            MaterialTextView textViewViews = view.findViewById(R.id.textView_view_subCat_adapter);
            textViewLike = view.findViewById(R.id.textView_like_subCategory_adapter);
            rlItemDetails = view.findViewById(R.id.rlItemDetails);
            llImageShareStatus = view.findViewById(R.id.llImageShareStatus);
            ivCatIcon = view.findViewById(R.id.ivCatIcon);
            llImageShare = view.findViewById(R.id.llImageShare);
            llImageShareWa = view.findViewById(R.id.llImageShareWa);
            linearLayoutLike = view.findViewById(R.id.linearLayout_like_subCat_adapter);
            ivImageStatus = view.findViewById(R.id.ivImageStatus);

            // The position is read at click time, so the item opened follows any inserts or
            // removals made after binding.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.showInterstitialThenAction(getAdapterPosition(), items.get(getAdapterPosition()).getUrl(), category, items.get(getAdapterPosition()).getDate(), items.get(getAdapterPosition()).getPath(), "");
                }
            });
        }
    }

    /**
     * progressBar is static, and each new holder replaces it with its own view.
     */
    public static class LoadingHolder extends RecyclerView.ViewHolder {
        public static ProgressBar progressBar;

        public LoadingHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds a type 2 quote card. Unlike StatusHolder, every listener for it is set in
     * onBindViewHolder using the bound position.
     */
    public class QuoteHolder extends RecyclerView.ViewHolder {
        private LinearLayout llQuotes;
        private MaterialTextView textViewQuote, textViewCategory, textViewLike;
        private RelativeLayout relQuotes;
        private ImageView imageViewFav, imageViewLike;
        private LinearLayout llQuoteCopy, llQuoteShare, llQuoteShareWa;

        public QuoteHolder(View view) {
            super(view);
            llQuotes = view.findViewById(R.id.ll_quotes_adapter);
            textViewQuote = view.findViewById(R.id.textView_quotes_adapter);
            textViewCategory = view.findViewById(R.id.textView_cat_quotes_adapter);
            relQuotes = view.findViewById(R.id.rel_quotes_adapter);
            MaterialTextView textViewViews = view.findViewById(R.id.textView_view_quotes_adapter);
            textViewLike = view.findViewById(R.id.textView_like_quotes_adapter);
            imageViewLike = view.findViewById(R.id.imageView_like_quotes_adapter);
            imageViewFav = view.findViewById(R.id.imageView_fav_quotes_adapter);
            llQuoteCopy = view.findViewById(R.id.llQuoteCopy);
            llQuoteShare = view.findViewById(R.id.llQuoteShare);
            llQuoteShareWa = view.findViewById(R.id.llQuoteShareWa);
        }
    }

    /**
     * The banner is requested once, when the holder is created. Binding does nothing for this
     * type.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        /**
         * The container the helper fills with a banner, if banners are enabled, from the
         * constructor below.
         */
        private LinearLayout admobBanner;

        public BannerHolder(View view) {
            super(view);
            admobBanner = view.findViewById(R.id.llAdmobSmartBanner);
            helper.loadBannerIfEnabled(admobBanner);
        }
    }
}
