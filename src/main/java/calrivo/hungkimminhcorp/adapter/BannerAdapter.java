/*
 * Pages banner images for a ViewPager, one page per AppBannerModel. Each page loads its image
 * asynchronously through Glide, limited to the screen width by 30% of it. The ImageView is then
 * sized and centred to match the loaded drawable. The first page also reports its image height to
 * the callback so the host can size the pager. Tapping a banner with a non-empty link opens that
 * link in SocialWebView.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.model.AppBannerModel;
import calrivo.hungkimminhcorp.social.SocialWebView;

public class BannerAdapter extends PagerAdapter {

    ArrayList<AppBannerModel> arrBanner = new ArrayList<>();
    Context mContext;
    SharedPreferences sp;
    private  int screenWidth = 100;

    public interface AdapterCallback{
        void setHeightParams(int height);
    }
    AdapterCallback callback;
    public BannerAdapter(Context mContext, ArrayList<AppBannerModel> arrBanner, AdapterCallback callback) {
        this.mContext = mContext;
        this.arrBanner = arrBanner;
        this.callback = callback;
        sp = mContext.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // Read once here, so every page is sized by the screen width at construction time.
        screenWidth = MyUtils.getScreenWidth(mContext);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_banner_item, container, false);
        final ImageView imgBanner = view.findViewById(R.id.imgBanner);

        // Example: a screen 1080 pixels wide requests a 1080 by 324 image, and fitCenter scales
        // the picture to fit that box while keeping its aspect ratio.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .load(arrBanner.get(position).getBannerUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .override(screenWidth, (int) (screenWidth*0.3));
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                int imgWidth = resource.getIntrinsicWidth();
                int imgHeight = resource.getIntrinsicHeight();
                // The ImageView is sized to the drawable's intrinsic size and centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                imgBanner.setLayoutParams(params);
                imgBanner.setImageDrawable(resource);
                // Only page 0 reports its height, and it does so when its load finishes, which can
                // be after instantiateItem has returned.
                if(position == 0){
                    callback.setHeightParams(imgHeight);
                }
            }
        });

        container.addView(view);

        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A banner without a link ignores taps; the link is read from the list by position
                // at tap time.
                if (!TextUtils.isEmpty(arrBanner.get(position).getLink())){
                    Intent intent = new Intent(mContext, SocialWebView.class);
                    intent.putExtra(SocialWebView.URL_SOCIAL,arrBanner.get(position).getLink());
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Removes the page view that instantiateItem added, which is also the object passed in here.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return arrBanner.size();
    }
}
