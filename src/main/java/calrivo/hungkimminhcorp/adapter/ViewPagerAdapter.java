/*
 * Supplies ViewPager pages built from a list of PageModel entries, each inflated from one layout
 * that holds a web view, a zoomable image, a progress bar and a text button. The page type and
 * which HTML or video fields are filled decide which of these views show. HTML is wrapped with a
 * style head so images fit the width, and image pages load the full-size picture through Glide.
 * Taps on a page broadcast ACTION_IMAGE_ADAPTER and store a media URL that the host reads back
 * through getUrlMp3, while the text button opens the HTML in a fullscreen dialog.
 */
package calrivo.hungkimminhcorp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Holds the caller's list itself, not a copy, so delete() also empties the list the caller
     * passed in.
     */
    ArrayList<PageModel> arrPage = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Last media URL chosen by a tap on any page; null until the first tap, and overwritten by
     * each later tap on any page.
     */
    public String urlMp3;
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Filled in the constructor with CSS that stretches every img to full width with auto height;
     * prefixed to every HTML string loaded here, and left empty when the context is null.
     */
    String head = "";
    SharedPreferences sp;
    int width = 0, height = 0;

    /**
     * With a null context no field is assigned, so arrPage stays the empty default list and
     * getCount returns 0 whatever list was passed.
     */
    public ViewPagerAdapter(Context context, ArrayList<PageModel> arrPage) {
        if (context != null) {
            this.context = context;
            this.arrPage = arrPage;
            sp = context.getSharedPreferences("MyFileRef", context.MODE_PRIVATE);
            // Both values fall back to 0 when the preference keys were never written.
            width = sp.getInt(Cache.WIDTH_HINH, 0);
            height = sp.getInt(Cache.HEIGHT_HINH, 0);
            head = "<head> <style>img{display: inline;height: auto;max-width: 100%; width:100%;}</style>" +
                    " <style>body {font-family: 'Roboto';  }</style></head>";
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return arrPage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated root view as the page key, so an identity check is
        // enough; the cast requires the layout root to be a RelativeLayout, as destroyItem does
        // too.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.layout_media_player_item, container, false);
        final SubsamplingScaleImageView imageMedia = itemView.findViewById(R.id.imageMediaItem);
        imageMedia.setZoomEnabled(true);
        imageMedia.setDoubleTapZoomScale(5);
        final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
        ImageView imgText = itemView.findViewById(R.id.imgText);
        RelativeLayout relaContentMedia = itemView.findViewById(R.id.relaContenMediaItem);


        WebView wvTextPage = itemView.findViewById(R.id.wvTextPage);
        wvTextPage.setBackgroundColor(context.getResources().getColor(R.color.grey_300));

        // Only these three page types change visibilities; any other type keeps the layout's
        // defaults.
        if (arrPage.get(position).getPageType() == PageModel.PAGE_TYPE_TEXT_AUDIO) {
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                wvTextPage.setVisibility(View.VISIBLE);
                imageMedia.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imgText.setVisibility(View.GONE);

                // Only the exact text width="500" is rewritten, so an img tag with width="500"
                // becomes width="100%" and any other width stays as it is.
                String html = arrPage.get(position).getHTML().replace("width=\"500\"", "width=\"100%\"");
                html = htmlHeader + html;
                html += htmlFooter;

                // Returning false lets this WebView load tapped links itself instead of handing
                // them to another app.
                wvTextPage.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                wvTextPage.setScrollbarFadingEnabled(false);
                WebSettings webSetting = wvTextPage.getSettings();
                webSetting.setJavaScriptEnabled(true);
                webSetting.setTextZoom(100);
                webSetting.setSupportZoom(false);
                webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The loaded string is head followed by the html, body, page HTML and closing
                // tags, in that order.
                wvTextPage.loadDataWithBaseURL(null, head + html, "text/html", "UTF-8", null);

            } else {
                // A text-audio page with empty HTML falls back to showing the image with its
                // spinner.
                wvTextPage.setVisibility(View.GONE);
                imageMedia.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.GONE);
            }
        } else if (arrPage.get(position).getPageType() == PageModel.PAGE_TYPE_VIDEO_TEXT) {
            // For video pages the spinner stays hidden; the image shows only when there is no
            // video URL, and the text button only when HTML exists.
            wvTextPage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                imgText.setVisibility(View.VISIBLE);
            } else {
                imgText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(arrPage.get(position).getVideoUrl())) {
                imageMedia.setVisibility(View.GONE);
            } else {
                imageMedia.setVisibility(View.VISIBLE);
            }
        } else if (arrPage.get(position).getPageType() == PageModel.PAGE_TYPE_HINH_TEXT_AUDIO) {
            wvTextPage.setVisibility(View.GONE);
            imageMedia.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(arrPage.get(position).getHTML())) {
                imgText.setVisibility(View.VISIBLE);
            } else {
                imgText.setVisibility(View.GONE);
            }
        }

        // Set on every page whatever its type; the page is looked up again at tap time using the
        // captured position.
        imgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the inline web view, the width="500" replacement is not applied to the
                // dialog's HTML.
                String html = arrPage.get(position).getHTML();
                html = htmlHeader + html;
                html += htmlFooter;
                final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.layout_text_page_item);
                ImageView imgBackTextPage = dialog.findViewById(R.id.imgBack);
                imgBackTextPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                WebView webTextPage = dialog.findViewById(R.id.wvTextPage);
                webTextPage.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                WebSettings webSetting = webTextPage.getSettings();
                webSetting.setJavaScriptEnabled(true);
                // The dialog uses 124 percent text and allows zoom, where the inline view is fixed
                // at 100 percent with zoom off.
                webSetting.setTextZoom(124);
                webSetting.setSupportZoom(true);
                webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webTextPage.loadDataWithBaseURL(null, head + html, "text/html", "UTF-8", null);
                webTextPage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up));
                dialog.show();
            }
        });

        // Runs after the type branches, so the image loads only for pages that left imageMedia
        // visible; the spinner is forced on, which also covers a video page without a video URL,
        // where it had been hidden.
        PageModel page = arrPage.get(position);
        if (page != null) {
            if (imageMedia.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                setImage(page, context, imageMedia, progressBar);
            }

        }
        // Each of the three tap handlers prefers the local media URL and otherwise falls back to a
        // remote one; this one and the web view use getMediaUrl, while the image uses getAudioUrl.
        relaContentMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    // sendBroadcast returns before receivers run, so a receiver that reads
                    // getUrlMp3 later on the main thread sees the URL set on the next line.
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getMediaUrl());
                }
            }
        });
        imageMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                    v.getContext().sendBroadcast(intent);
                    // Unlike the other two handlers, the image falls back to the audio URL rather
                    // than the media URL.
                    setUrlMp3(arrPage.get(position).getAudioUrl());
                }
            }
        });
        // Fires on ACTION_DOWN, so the start of a scroll also picks the URL; returning false
        // leaves the touch to the WebView for scrolling and links.
        wvTextPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(arrPage.get(position).getLocalMediaUrl())) {
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                        v.getContext().sendBroadcast(intent);
                        setUrlMp3(arrPage.get(position).getLocalMediaUrl());
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_HubApp.ACTION_IMAGE_ADAPTER);
                        v.getContext().sendBroadcast(intent);
                        setUrlMp3(arrPage.get(position).getMediaUrl());
                    }
                }
                return false;
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added and returned as the key.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Only empties the list; the pager is not notified here, so getCount drops to 0 only when the
     * pager next asks.
     */
    public void delete() {
        if (arrPage.size() > 0) {
            arrPage.clear();
        }
    }

    public String getUrlMp3() {
        return urlMp3;
    }

    public void setUrlMp3(String urlMp3) {
        this.urlMp3 = urlMp3;
    }

    private void hideProgress(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full-size URL as a Bitmap and hands it to the subsampling view; the spinner is
     * hidden only in onResourceReady, so it stays visible if the load never succeeds.
     */
    private void setImage(PageModel pageModel, Context context, final SubsamplingScaleImageView imgMedia, final ProgressBar progressBar) {
        Glide.with(context).asBitmap().load(pageModel.getPageFullSizeUrl()).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imgMedia.setImage(ImageSource.bitmap(resource));
                        hideProgress(progressBar);
                    }
                });
    }

}
