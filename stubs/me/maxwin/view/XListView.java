// Stand-in for XListView (me.maxwin): a ListView with a "加载更多" footer that asks its listener to
// load more when tapped. The footer comes after the items, so item positions stay as they are.
// There is no pull-to-refresh header.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	private TextView footer;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		initFooter(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		footer = new TextView(context);
		footer.setText("加载更多");
		footer.setGravity(Gravity.CENTER);
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					footer.setText("正在加载…");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer);
	}

	/** Shows or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		if (!enable) {
			removeFooterView(footer);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(footer);
		}
	}

	/** Pull to refresh is not offered here; the callers only turn it off. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopLoadMore() {
		footer.setText("加载更多");
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
