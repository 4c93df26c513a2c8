/*
 * Feeds a ListView of user posts. getView inflates one row per bean, fills in the name, time,
 * category and text, and shows the URLs from the bean's picture list in six fixed image slots.
 * Pictures and the poster's head image load through xUtils with one ImageOptions. Tapping a
 * picture opens a dialog whose NetworkImageView loads that image through Volley. The Volley queue
 * is a static field created on first use, while each row builds its own ImageLoader backed by a
 * new byte-limited BitmapCache.
 */
package cn.fentato.fctvw.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.model.bean.ShuoShuoBean;
import cn.fentato.fctvw.model.util.SysUtils;
import cn.fentato.fctvw.view.myview.CircleImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShuoShuoListAdapter extends BaseAdapter{

	/**
	 * The activity inflates every row and owns every dialog opened from a row.
	 */
	private FragmentActivity context;
	private List<ShuoShuoBean.MytestBean> list;
	/**
	 * Column width as (screen width - Dp2Px(99)) / 3, for example (720 - 198) / 3 = 174.
	 */
	private int wh;
	/**
	 * Because the field is static, every adapter instance and every row use the same queue. It
	 * stays null until the first getView creates it.
	 */
	private static RequestQueue mQueue;

	public ShuoShuoListAdapter(FragmentActivity context, List<ShuoShuoBean.MytestBean> list) {
		this.context = context;
		this.list = list;
		wh = (SysUtils.getScreenWidth(context) - SysUtils.Dp2Px(context, 99)) / 3;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, and isEnabled refuses
		// every row. No row is selectable or fires an item click, so only the child views' own
		// listeners react to taps.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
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
		// Every call inflates a fresh row and ignores convertView, so each image slot starts in
		// its layout state. Reusing convertView would leave slots that were made visible for an
		// earlier post still showing.
		View v = LayoutInflater.from(context).inflate(R.layout.item_shuoshuo_list,null);
		CircleImageView img_user_head = (CircleImageView) v.findViewById(R.id.shuo_user_head);
		//发表时间、说说类别、发表内容、用户姓名
		TextView name =(TextView) v.findViewById(R.id.tv_shuo_name);
		TextView time = (TextView) v.findViewById(R.id.tv_shuo_time);
		// content is final so that its click listener can read its text later.
		final TextView content = (TextView) v.findViewById(R.id.shuoshuo_content);
		TextView type = (TextView) v.findViewById(R.id.tv_shuo_type);
		final ImageView pic1 = (ImageView) v.findViewById(R.id.pic1);
		final ImageView pic2 = (ImageView) v.findViewById(R.id.pic2);
		final ImageView pic3 = (ImageView) v.findViewById(R.id.pic3);
		final ImageView pic4= (ImageView) v.findViewById(R.id.pic4);
		final ImageView pic5 = (ImageView) v.findViewById(R.id.pic5);
		final ImageView pic6 = (ImageView) v.findViewById(R.id.pic6);

		// Holds the picture slots. Its minimum height is set below from the picture count, so rows
		// with more pictures reserve more space.
		LinearLayout linealayout = (LinearLayout) v.findViewById(R.id.linear);

		//构建图片显示方式
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setUseMemCache(true)
				.setConfig(Bitmap.Config.RGB_565)
				.setIgnoreGif(false)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setImageScaleType(ImageView.ScaleType.FIT_XY).build();
		//赋值
		content.setText(list.get(position).getContent());
		type.setText(list.get(position).getTypename());
		name.setText(list.get(position).getUsername());
		time.setText(list.get(position).getAddTime());
		//将要展示的图片添加上去
		if(list.get(position).getList().size()==0){
			// With no pictures, only the smaller y80 minimum height is applied and the slots keep
			// the state the layout gives them.
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y80));
		}
		// The size checks exclude one another. One to three pictures use height y135 and four to
		// six use y205. A list longer than six matches no branch, so no slot is shown and no
		// minimum height is set.
		if(list.get(position).getList().size()==1){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y135));
			pic1.setVisibility(View.VISIBLE);
			// All picture binds use the same options: memory cache on, RGB_565 at two bytes per
			// pixel instead of four, GIFs not ignored, and FIT_XY stretching for both the
			// placeholder and the image.
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
		}
		if(list.get(position).getList().size()==2){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y135));
			pic1.setVisibility(View.VISIBLE);
			// Slots follow list order, and a list of size n fills pic1 through pic n. For example,
			// three URLs fill pic1 to pic3 and leave pic4 to pic6 untouched.
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
			pic2.setVisibility(View.VISIBLE);
			x.image().bind(pic2,list.get(position).getList().get(1),imageOptions);

		}
		if(list.get(position).getList().size()==3){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y135));
			pic1.setVisibility(View.VISIBLE);
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
			pic2.setVisibility(View.VISIBLE);
			x.image().bind(pic2,list.get(position).getList().get(1),imageOptions);
			pic3.setVisibility(View.VISIBLE);
			x.image().bind(pic3,list.get(position).getList().get(2),imageOptions);

		}
		if(list.get(position).getList().size()==4){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y205));
			pic1.setVisibility(View.VISIBLE);
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
			pic2.setVisibility(View.VISIBLE);
			x.image().bind(pic2,list.get(position).getList().get(1),imageOptions);
			pic3.setVisibility(View.VISIBLE);
			x.image().bind(pic3,list.get(position).getList().get(2),imageOptions);
			pic4.setVisibility(View.VISIBLE);
			x.image().bind(pic4,list.get(position).getList().get(3),imageOptions);


		}
		if(list.get(position).getList().size()==5){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y205));
			pic1.setVisibility(View.VISIBLE);
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
			pic2.setVisibility(View.VISIBLE);
			x.image().bind(pic2,list.get(position).getList().get(1),imageOptions);
			pic3.setVisibility(View.VISIBLE);
			x.image().bind(pic3,list.get(position).getList().get(2),imageOptions);
			pic4.setVisibility(View.VISIBLE);
			x.image().bind(pic4,list.get(position).getList().get(3),imageOptions);
			pic5.setVisibility(View.VISIBLE);
			x.image().bind(pic5,list.get(position).getList().get(4),imageOptions);
		}

		if(list.get(position).getList().size()==6){
			linealayout.setMinimumHeight((int)context.getResources().getDimension(R.dimen.y205));
			pic1.setVisibility(View.VISIBLE);
			x.image().bind(pic1,list.get(position).getList().get(0),imageOptions);
			pic2.setVisibility(View.VISIBLE);
			x.image().bind(pic2,list.get(position).getList().get(1),imageOptions);
			pic3.setVisibility(View.VISIBLE);
			x.image().bind(pic3,list.get(position).getList().get(2),imageOptions);
			pic4.setVisibility(View.VISIBLE);
			x.image().bind(pic4,list.get(position).getList().get(3),imageOptions);
			pic5.setVisibility(View.VISIBLE);
			x.image().bind(pic5,list.get(position).getList().get(4),imageOptions);
			pic6.setVisibility(View.VISIBLE);
			x.image().bind(pic6,list.get(position).getList().get(5),imageOptions);
		}

		//用户图片
		x.image().bind(img_user_head,"http://media.example/"+list.get(position).getHeadimg(),imageOptions);
		//为显示的内容添加一个点击事件,点击让数据显示全
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the TextView's current text at tap time and shows it in a plain
				// AlertDialog with no buttons added.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(content.getText());
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		//点击图片显示大图功能
		if (mQueue == null) {//整个应用共用一个请求队列，不随每次绑定新开线程
			// Using the application context keeps the static queue from holding on to the activity
			// that first bound a row.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// A new loader with its own BitmapCache is built on each getView. The six picture handlers
		// of this row share that loader and cache, but separate rows and later rebinds do not
		// share cached bitmaps.
		final ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());

		pic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog in the edit_AlertDialog_style theme. The other five
				// handlers repeat this body and differ only in the list index they load.
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the enlarged image closes the dialog, and the outside-tap cancel
						// set below also closes it.
						dia.dismiss();
					}
				});
				// Index 0 belongs to pic1. The list is read when the tap happens, so the URL
				// reflects the list's contents at that moment, not when the row was bound.
				imag.setImageUrl(list.get(position).getList().get(0), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				// getAttributes returns the window's own parameters object, so attributes and lp
				// below refer to the same object.
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					WindowManager.LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						// Wrap-content width and height size the dialog to its content, and CENTER
						// places it in the middle of the screen.
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				// With centered gravity, x = 0 keeps the dialog horizontally centered and y = 40
				// shifts it 40 pixels from the vertical center.
				lp.y = 40;
				// Hands the edited parameters back to the window so that the size, gravity and
				// offset apply to the dialog that is already showing.
				dia.onWindowAttributesChanged(lp);
			}
		});

		pic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				// Same body as the pic1 handler, loading element 1.
				imag.setImageUrl(list.get(position).getList().get(1), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 40;
				dia.onWindowAttributesChanged(lp);

			}
		});

		pic3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				// pic3 loads element 2.
				imag.setImageUrl(list.get(position).getList().get(2), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 40;
				dia.onWindowAttributesChanged(lp);
			}
		});

		pic4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				// pic4 loads element 3.
				imag.setImageUrl(list.get(position).getList().get(3), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 40;
				dia.onWindowAttributesChanged(lp);

			}
		});

		pic5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				// pic5 loads element 4.
				imag.setImageUrl(list.get(position).getList().get(4), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 40;
				dia.onWindowAttributesChanged(lp);

			}
		});

		pic6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dia = new Dialog(context,R.style.edit_AlertDialog_style);
				dia.setContentView(R.layout.show_big_img);
				NetworkImageView imag = (NetworkImageView)dia.findViewById(R.id.big_img);
				imag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				// pic6 loads element 5, the last slot.
				imag.setImageUrl(list.get(position).getList().get(5), imageLoader);
				dia.show();
				dia.setCanceledOnTouchOutside(true);
				Window w = dia.getWindow();
				if (dia != null && w!=null) {
					LayoutParams attributes = w.getAttributes();
					if(attributes != null) {
						attributes.height=LayoutParams.WRAP_CONTENT;
						attributes.width=LayoutParams.WRAP_CONTENT;
						attributes.gravity=Gravity.CENTER;
					}
				}
				LayoutParams lp = w.getAttributes();
				lp.x = 0;
				lp.y = 40;
				dia.onWindowAttributesChanged(lp);
			}
		});

		return v;
	}

	/**
	 * Implements Volley's ImageLoader.ImageCache by keeping decoded bitmaps in an LruCache under
	 * the keys ImageLoader passes in. As an inner class, each instance also holds a reference to
	 * its adapter.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The limit is counted in bytes, not entries, because sizeOf below measures bitmaps in
			// bytes: 10 * 1024 * 1024 = 10,485,760.
			final int maxSize = 10 * 1024 * 1024;

			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Bytes per row times the number of rows gives the bitmap's pixel storage. A
					// 1000 x 800 ARGB_8888 bitmap has 4000-byte rows, so it takes 4000 * 800 =
					// 3,200,000 bytes, and three such images fit before the least recently used
					// one is evicted.
					return  value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// A miss returns null. ImageLoader then requests the image and stores the result
			// through putBitmap.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// put adds the new bitmap's size and evicts least recently used entries until the
			// total is back under the limit.
			mCache.put(url, bitmap);

		}
	}
}
