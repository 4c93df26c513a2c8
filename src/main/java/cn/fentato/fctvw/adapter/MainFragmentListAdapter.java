/*
 * Feeds a list of news entries into a list view, each row showing the entry's picture, title and
 * time. Rows are inflated from the news row layout once and reused through a holder kept in the
 * row's tag, and images are bound by xUtils with its default options. The list passed in is read
 * live, so callers change it and then notify the adapter.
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
import cn.fentato.fctvw.model.bean.FastNewsBean;

import java.util.List;

import org.xutils.x;

/**
 * 新闻分类列表   ==》   数据适配器（图片、标题、时间）
 */
public class MainFragmentListAdapter extends BaseAdapter {

    private Context context;
    private List<FastNewsBean.MytestBean> list;

    public MainFragmentListAdapter(Context context, List<FastNewsBean.MytestBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row needs its three views looked up; a reused row gets them back from the
        // tag set just below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_fragment_list, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.news_img);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            holder.time = (TextView) convertView.findViewById(R.id.news_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).getTitle());
        holder.time.setText(list.get(position).getTime());
        // No ImageOptions are passed here, so xUtils' defaults decide how the picture is sized and
        // shown.
        x.image().bind(holder.img, list.get(position).getPic());
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView time;
    }
}
