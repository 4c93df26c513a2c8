/*
 * Shows on-demand video entries in a grid, each cell holding the video's picture and name. Each
 * new cell is inflated and its two views are looked up once, then the holder rides in the view tag
 * for reuse, and the image is loaded by xUtils with default options. Count and items come straight
 * from the list given to the constructor.
 */
package cn.fentato.fctvw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.bean.VideoBean;

import java.util.List;

import org.xutils.x;

/**
 * 点播视频网格   ==》   数据适配器（图片 + 名称）
 */
public class MainShowVideoAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean.Table1Bean> list;

    public MainShowVideoAdapter(Context context, List<VideoBean.Table1Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; the entry's own id is reached through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_show_video, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.video_img);
            holder.name = (TextView) convertView.findViewById(R.id.video_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        x.image().bind(holder.img, list.get(position).getPic());
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
