/*
 * Shows a grid of forums, each with its logo, its name and a followed mark drawn from the string
 * field atte. Tapping a logo starts a follow or unfollow request on a new thread. That thread
 * posts the reply JSON, the row index and the kind of request in a Message to attentionHandler,
 * which updates atte and redraws the grid. The worker threads only make the network call and post
 * the result; they do not touch dataList.
 */
package renlania.activity.circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import renlania.data.service.HttpService;
import renlania.model.circle.forumlist.Child;
import renlania.ui.R;
import renlania.utils.common.CommonsharedPreferences;
import renlania.utils.jaon.JsonUtils;

@SuppressLint("HandlerLeak")
public class ImageGridAdapter extends BaseAdapter {
    private List<Child> dataList = new ArrayList<Child>();
    private Context act;
    private static final int SUCCESS_CODE = 1;
    /**
     * Supplies the current user's id for every follow and unfollow request.
     */
    private CommonsharedPreferences cmSp;

    public ImageGridAdapter(Context act) {
        this.act = act;
        cmSp = new CommonsharedPreferences(act);

    }

    public int getCount() {
        int count = 0;
        // A null list, which setDataList(null) would leave, counts as zero rows.
        if (dataList != null) {
            count = dataList.size();
        }
        return count;
    }

    public List<Child> getDataList() {
        return dataList;
    }

    public void setDataList(List<Child> dataList) {
        this.dataList = dataList;
    }

    public Object getItem(int position) {
        // Returns the position, not the Child; callers that need the item read it through
        // getDataList.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs on the thread that built the adapter, so dataList is only changed there. A reply that
     * stored the change sets atte for the row in arg2 to what was asked (arg1 SUCCESS_CODE joins);
     * any other reply leaves it.
     */
    Handler attentionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // arg2 is the index recorded at click time, so the update lands on whatever row holds
            // that index when the reply arrives.
            int position = msg.arg2;
            String result = (String) msg.obj;

            // atte is kept as the string "true" or "false".
            if (JsonUtils.readjsonString("success", result).equals("true")
                    && JsonUtils.readjsonString("entity", result).equals("OK")) {
                dataList.get(position).setAtte(String.valueOf(msg.arg1 == SUCCESS_CODE));
                notifyDataSetChanged();
            }
        }
    };

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled view brings its Holder in its tag, so the findViewById lookups run once per
        // inflated view.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(act).inflate(R.layout.first_circle_attention_item, null);
            holder.iv = ((ImageView) convertView.findViewById(R.id.image));
            holder.selected = ((ImageView) convertView.findViewById(R.id.isselected));
            holder.circle_name = ((TextView) convertView.findViewById(R.id.circle_name));
            holder.first_circle_item = ((RelativeLayout) convertView.findViewById(R.id.first_circle_item));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.circle_name.setText(dataList.get(position).getName());

        // The logo is loaded on every bind, with the placeholder shown until it arrives and when
        // loading fails.
        Picasso.with(act).load(dataList.get(position).getLogoImg()).placeholder(R.drawable.circle_load_img).error(R.drawable.circle_load_img).into(holder.iv);

        // atte is compared as text; any value other than "true" draws the row as not followed.
        if (dataList.get(position).getAtte().equals("true")) {
            holder.selected.setImageResource(R.drawable.data_select);
            holder.first_circle_item.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            // -1 is passed as a resource id to blank the mark, and the background is made
            // transparent.
            holder.selected.setImageResource(-1);
            holder.first_circle_item.setBackgroundColor(Color.TRANSPARENT);

        }

        // A new listener is set on each bind so that it captures this call's position rather than
        // the row the recycled view showed before.
        holder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A value that is neither "true" nor "false" sends no request at all.
                if (dataList.get(position).getAtte().equals("true")) {
                    ReportQuitAttention(dataList.get(position).getId(), position);
                } else if (dataList.get(position).getAtte().equals("false")) {
                    ReportAttention(dataList.get(position).getId(), position);
                }
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled view is not searched again.
     */
    class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView circle_name;
        private RelativeLayout first_circle_item;
    }


    /**
     * 关注
     */
    private void ReportAttention(final String attId, final int position) {
        // The network call runs off the calling thread, and its result reaches dataList only
        // through the handler.
        new Thread() {
            @Override
            public void run() {
                String resultJson = HttpService.attentionForum(cmSp.getUserId(), attId);

                // obtainMessage takes a pooled Message whose target is already attentionHandler.
                Message msg = attentionHandler.obtainMessage();
                msg.arg1 = SUCCESS_CODE;
                msg.obj = resultJson;
                msg.arg2 = position;

                attentionHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 取消关注
     */

    private void ReportQuitAttention(final String attId, final int position) {
        // Follows the same path as the follow request, but calls quitForum.
        new Thread() {
            @Override
            public void run() {
                String resultJson = HttpService.quitForum(cmSp.getUserId(), attId);

                Message msg = attentionHandler.obtainMessage();
                // Quit replies carry 2 in arg1 and attention replies carry SUCCESS_CODE; the
                // handler stores "false" for the one and "true" for the other.
                msg.arg1 = 2;
                msg.obj = resultJson;
                msg.arg2 = position;

                attentionHandler.sendMessage(msg);
            }
        }.start();
    }
}
