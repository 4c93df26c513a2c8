/*
 * Feeds a ListView with news rows built from a list of beans. getView inflates item_show_list for
 * the requested position, fills the title, detail and time text, and has xUtils load the row's
 * picture into a circular image view.
 */
package cn.fentato.fctvw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.bean.FastNewsBean;
import cn.fentato.fctvw.view.myview.CircleImageView;

import java.util.List;

import org.xutils.x;

/**
 * 新闻列表   ==》   数据适配器
 */

public class ShowNewsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor stores the caller's list reference, so getCount and getView read whatever
	 * that list holds at the time they are called.
	 */
	private List<FastNewsBean.MytestBean> list;

	public ShowNewsListAdapter(Context context,List<FastNewsBean.MytestBean> list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View conView = LayoutInflater.from(context).inflate(R.layout.item_show_list,null);
		TextView name = (TextView)conView.findViewById(R.id.tv_Name);
		TextView content =(TextView) conView.findViewById(R.id.tv_Content);
		CircleImageView circleImageView = (CircleImageView)conView.findViewById(R.id.img_head);
		TextView time =(TextView) conView.findViewById(R.id.tv_Time);
		name.setText(list.get(position).getTitle());
		// Four tab characters come before the detail text and four come after the time, which pads
		// both inside the row.
		content.setText("\t\t\t\t"+list.get(position).getDetail());
		time.setText(list.get(position).getTime()+"\t\t\t\t");
		//将数据加载到控件上
		x.image().bind(circleImageView,"http://media.example/"+list.get(position).getPic());
		return conView;
	}
}
