// Stand-in for the Android support library's RecyclerView (not served by the registries here),
// with the members the app calls. It binds one holder per adapter item, with no recycling, lays
// the items out in the layout manager's columns, offset by the item decorations, and scrolls
// them as a ScrollView does.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {

	public static final int NO_POSITION = -1;

	public abstract static class Adapter<VH extends ViewHolder> {

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {

		public final View itemView;
		int position = NO_POSITION;

		public ViewHolder(View itemView) {

			this.itemView = itemView;
		}

		/**
		 * Returns the position set at bind time and changes only when setAdapter runs again; the
		 * support library instead works the position out from pending adapter updates.
		 */
		public final int getAdapterPosition() {

			return position;
		}
	}

	public abstract static class LayoutManager {
	}

	public static class State {
	}

	public abstract static class ItemDecoration {

		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {

			outRect.setEmpty();
		}
	}

	private final Items items;
	private final List<ItemDecoration> decorations = new ArrayList<>();
	private final List<ViewHolder> holders = new ArrayList<>();
	private final State state = new State();
	private LayoutManager layoutManager;

	public RecyclerView(Context context, AttributeSet attrs) {

		super(context, attrs);
		items = new Items(context);
		// Item views become children of this one inner ViewGroup, the ScrollView's only child,
		// whereas the support library adds them directly to the RecyclerView.
		addView(items);
	}

	// Every item is bound up front, so there is nothing for a fixed size to spare.
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {

		layoutManager = layout;
		items.requestLayout();
	}

	public void addItemDecoration(ItemDecoration decoration) {

		decorations.add(decoration);
		items.requestLayout();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setAdapter(Adapter adapter) {

		for (ViewHolder holder : holders) holder.position = NO_POSITION;
		holders.clear();
		items.removeAllViews();

		for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {

			ViewHolder holder = adapter.onCreateViewHolder(items, 0);
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
			holders.add(holder);
			items.addView(holder.itemView);
		}
	}

	private final class Items extends ViewGroup {

		Items(Context context) {

			super(context);
		}

		private int columns() {

			// Columns come from the GridLayoutManager span count read here; in the support library
			// the LayoutManager does the layout itself.
			return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
		}

		private Rect offsets(View child) {

			Rect sum = new Rect(), offsets = new Rect();

			for (ItemDecoration decoration : decorations) {

				decoration.getItemOffsets(offsets, child, RecyclerView.this, state);
				sum.left += offsets.left;
				sum.top += offsets.top;
				sum.right += offsets.right;
				sum.bottom += offsets.bottom;
			}

			return sum;
		}

		// Places the items row by row, each in a cell of an equal column width, and returns the
		// height of all rows.
		private int place(int width, boolean layout) {

			int cellWidth = width / columns(), top = 0;

			for (int first = 0; first < getChildCount(); first += columns()) {

				int rowHeight = 0;

				for (int i = first; i < Math.min(first + columns(), getChildCount()); i++) {

					View child = getChildAt(i);
					Rect offsets = offsets(child);
					int left = (i - first) * cellWidth + offsets.left;

					if (layout) child.layout(left, top + offsets.top, left + child.getMeasuredWidth(), top + offsets.top + child.getMeasuredHeight());
					rowHeight = Math.max(rowHeight, offsets.top + child.getMeasuredHeight() + offsets.bottom);
				}

				top += rowHeight;
			}

			return top;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int cellSpec = MeasureSpec.makeMeasureSpec(width / columns(), MeasureSpec.EXACTLY);
			int freeSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

			for (int i = 0; i < getChildCount(); i++) {

				View child = getChildAt(i);
				Rect offsets = offsets(child);
				child.measure(getChildMeasureSpec(cellSpec, offsets.left + offsets.right, child.getLayoutParams().width),
						getChildMeasureSpec(freeSpec, offsets.top + offsets.bottom, child.getLayoutParams().height));
			}

			setMeasuredDimension(width, place(width, false));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {

			place(r - l, true);
		}
	}
}
