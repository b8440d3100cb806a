/*
 * Supplies the pages of a ViewPager slider built from StatusDetails entries. instantiateItem
 * inflates one of two layouts, chosen by the entry's getDate(). One is a quote card with a
 * background colour, an asset font and ellipsized text. The other is a media card with a Glide
 * image, a kind badge and an ad label for "external" entries. Each page view is added to the
 * container and returned as its own key, which isViewFromObject compares by equality and
 * destroyItem removes. Taps either open getExtra() as a link for external entries or pass the
 * entry's fields to the shared StatusHelper.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import app.status.core.listener.ItemClickListener;
import app.model.StatusDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.status.Util.StatusHelper;

import java.util.List;

import radhe.krishna.video.status.krishnastatus.R;

public class SliderAdapter extends PagerAdapter {

    private Activity activity;
    private String source;
    private List<StatusDetails> items;
    private StatusHelper actions;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and used only to size portrait images to about half the screen.
     */
    private int screenWidth;

    public SliderAdapter(StatusHelper actions2, Activity act, String s, List<StatusDetails> ds, ItemClickListener il) {
        this.activity = act;
        this.actions = actions2;
        this.items = ds;
        this.source = s;
        this.inflater = this.activity.getLayoutInflater();
        this.screenWidth = this.actions.getScreenWidth();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged rebuilds all
        // pages instead of keeping them.
        return POSITION_NONE;
    }

    @NonNull
    @SuppressLint("SetTextI18n")
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Only a getDate() of "quote" takes the quote layout; every other value falls through to
        // the media layout below.
        if (this.items.get(position).getDate().equals("quote")) {
            View itemView2 = this.inflater.inflate(R.layout.slider_quotes_adapter, container, false);
            // The tag is a fixed prefix plus the position, so position 2 is tagged
            // "ENCHANTED_VIEWPAGER_POSITION2" and can be found by that tag.
            itemView2.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            MaterialTextView text = (MaterialTextView) itemView2.findViewById(R.id.textView_slider_quotes);
            MaterialTextView view = (MaterialTextView) itemView2.findViewById(R.id.textView_view_slider_quotes);
            RelativeLayout relative = itemView2.findViewById(R.id.rel_slider_quotes);
            RelativeLayout quoteLayout = itemView2.findViewById(R.id.rel_quote_slider_quotes);
            MaterialCardView materialCardView = itemView2.findViewById(R.id.cardView_main_slider_quotes);
            view.setText(this.items.get(position).getAuthor());
            // getCategory() must be a colour string that Color.parseColor accepts, such as
            // "#RRGGBB". Otherwise parseColor throws IllegalArgumentException and the page is not
            // built.
            relative.setBackgroundColor(Color.parseColor(this.items.get(position).getCategory()));
            // getTags() must name a font file under the text_font/ assets folder, because
            // createFromAsset needs that file to exist.
            text.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "text_font/" + this.items.get(position).getTags()));
            text.setText(this.items.get(position).getUrl());
            final MaterialTextView materialTextView = text;
            // The line limit is worked out in post() because the text view has no size until
            // layout has run; before that, getWidth() and getHeight() return 0.
            text.post(new Runnable() {
                public void run() {
                    ViewGroup.LayoutParams params = materialTextView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(-1, -1);
                    }
                    materialTextView.measure(View.MeasureSpec.makeMeasureSpec(materialTextView.getWidth(), 0), View.MeasureSpec.makeMeasureSpec(materialTextView.getHeight(), 0));
                    // Integer division gives the number of whole lines that fit. For example, a
                    // 300 px view with 42 px lines allows 7 lines, and the rest of the text is cut
                    // with an ellipsis at the end.
                    text.setMaxLines(materialTextView.getHeight() / text.getLineHeight());
                    text.setEllipsize(TextUtils.TruncateAt.END);
                }
            });
            // On quote pages the whole card takes taps and passes the quote's fields to the
            // helper.
            materialCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SliderAdapter.this.actions.showInterstitialThenAction(position, ((StatusDetails) SliderAdapter.this.items.get(position)).getUrl(), SliderAdapter.this.source, ((StatusDetails) SliderAdapter.this.items.get(position)).getDate(), ((StatusDetails) SliderAdapter.this.items.get(position)).getPath(), "");
                }
            });
            // PagerAdapter requires instantiateItem to add the page to the container itself before
            // returning its key.
            container.addView(itemView2, 0);
            return itemView2;
        }
        View itemView3 = this.inflater.inflate(R.layout.slider_adapter, container, false);
        MaterialTextView title = (MaterialTextView) itemView3.findViewById(R.id.textView_title_slider);
        MaterialTextView viewcount = (MaterialTextView) itemView3.findViewById(R.id.textView_view_slider);
        MaterialTextView adSymbol = itemView3.findViewById(R.id.tvAdSymbol);
        ImageView imageView = (ImageView) itemView3.findViewById(R.id.imageView_slider_adapter);
        ImageView type = (ImageView) itemView3.findViewById(R.id.imageView_type_slider);
        LinearLayout linearLayout = (LinearLayout) itemView3.findViewById(R.id.ll_slider);
        itemView3.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
        final String media_type = this.items.get(position).getDate();
        // External entries hide the ll_slider row, and the else branch shows it explicitly.
        if (media_type.equals("external")) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        // "gif" entries load as a still bitmap frame, with a landscape placeholder until the load
        // completes.
        RequestBuilder<?> requestBuilder = media_type.equals("gif") ? Glide.with(this.activity).asBitmap().load(this.items.get(position).getHeight()) : Glide.with(this.activity).load(this.items.get(position).getHeight());
        requestBuilder.placeholder(R.drawable.placeholder_landscape).into(imageView);
        // Only an exact "Portrait" orientation narrows the image. Its width becomes half the
        // screen minus 60 px, e.g. 1080 / 2 − 60 = 480 px, and rule 14,
        // RelativeLayout.CENTER_HORIZONTAL, centres it. Each page is inflated fresh, so other
        // orientations need no reset.
        if (this.items.get(position).getOrientation().equals("Portrait")) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((this.screenWidth / 2) - 60, -1);
            params2.addRule(14);
            imageView.setLayoutParams(params2);
        }
        // The kind string maps to 0 external, 1 gif, 2 image and 3 video. Any other value stays
        // -1, which matches no branch below and leaves the badge, ad label and title as the layout
        // defines them.
        int kind = -1;
        switch (media_type) {
            case "external":
                kind = 0;
                break;
            case "gif":
                kind = 1;
                break;
            case "image":
                kind = 2;
                break;
            case "video":
                kind = 3;
                break;
            default:
                break;
        }
        if (kind == 0) {
            adSymbol.setVisibility(View.VISIBLE);
            type.setVisibility(View.GONE);
            // External pages show the ad label and hide both the kind badge and the title.
            title.setVisibility(View.GONE);
        } else if (kind == 1) {
            adSymbol.setVisibility(View.GONE);
            type.setVisibility(View.VISIBLE);
            type.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.gif_ic));
        } else if (kind == 2) {
            adSymbol.setVisibility(View.GONE);
            type.setVisibility(View.VISIBLE);
            type.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.img_ic));
        } else if (kind == 3) {
            adSymbol.setVisibility(View.GONE);
            type.setVisibility(View.VISIBLE);
            type.setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.play));
        }
        title.setText(this.items.get(position).getUrl());
        viewcount.setText(this.items.get(position).getAuthor());

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // media_type is final so the listener can read it. External entries open
                // getExtra() with ACTION_VIEW instead of going through the helper.
                if (media_type.equals("external")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((StatusDetails) SliderAdapter.this.items.get(position)).getExtra()));
                        SliderAdapter.this.activity.startActivity(intent);
                    } catch (Exception ex) {
                        actions.showMessageDialog(activity.getResources().getString(R.string.wrong));
                    }
                } else {
                    SliderAdapter.this.actions.showInterstitialThenAction(position, ((StatusDetails) SliderAdapter.this.items.get(position)).getUrl(), SliderAdapter.this.source, ((StatusDetails) SliderAdapter.this.items.get(position)).getDate(), ((StatusDetails) SliderAdapter.this.items.get(position)).getPath(), "");
                }
            }
        });
        container.addView(itemView3, 0);
        return itemView3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Equality is checked against the object that instantiateItem returned, which is the page
        // view itself.
        return view.equals(object);
    }
}
