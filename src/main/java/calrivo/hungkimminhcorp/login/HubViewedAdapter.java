/*
 * Shows a list of viewed hubs as RecyclerView rows, each inflated from item_hub_viewed and bound
 * to the hub at its position. Binding sets the name, loads the logo with Glide and sets a click
 * listener. The listener starts SplashScreenHub with the hub's code under the "APP_CODE" key.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.model.AppModel;

/**
 * Rows of the hubs the customer has viewed: logo and name. A tap opens the hub through
 * SplashScreenHub by its code, which fetches the hub info and handles its error codes.
 */
public class HubViewedAdapter extends RecyclerView.Adapter<HubViewedAdapter.ViewHolder> {
    private Activity context;
    /**
     * The list is kept by reference, so whoever changes it must also call one of the adapter's
     * notify methods.
     */
    private ArrayList<AppModel> appModels;

    public HubViewedAdapter(Activity context, ArrayList<AppModel> appModels) {
        this.context = context;
        this.appModels = appModels;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView txtName;

        ViewHolder(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.imgLogo);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hub_viewed, parent, false);
        // attachToRoot is false in the inflate call above, because RecyclerView adds the row
        // itself.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppModel app = appModels.get(position);
        holder.txtName.setText(app.getAppName());
        // The logo from the hub's layout takes priority. When the hub has no layout, the hub's own
        // logo URL is used instead.
        String logo = app.getLayout() != null ? app.getLayout().getLogoUrl() : app.getLogoUrl();
        Glide.with(context).load(logo).into(holder.imgLogo);
        // A new listener is set on every bind, replacing the one a recycled row kept from the hub
        // it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SplashScreenHub.class);
                // This key string must match the one SplashScreenHub reads. It is written out here
                // rather than shared as a constant.
                intent.putExtra("APP_CODE", app.getAppCode());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appModels.size();
    }
}
