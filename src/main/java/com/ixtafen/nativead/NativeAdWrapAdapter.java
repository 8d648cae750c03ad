/*
 * Shows another RecyclerView adapter's rows at their own positions and, after setShowAds(true),
 * one extra ad row after them. The constructor subscribes to the inner adapter and re-sends its
 * change notifications unshifted. That only works because the ad row always comes after every
 * inner row. View types, holder creation and binding all go to the inner adapter, except for the
 * ad row, whose holder only shows the inflated layout.
 */
package com.ixtafen.nativead;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a list's adapter as it is, passing on its items and its change notifications, and, while
 * ads are shown, one ad row from the given layout after its items.
 */
public class NativeAdWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The ad row's view type; the inner adapter must not use this value for its own rows, or those
	 * rows would be created as ad rows.
	 */
	private static final int AD_VIEW_TYPE = -0x4144;
	private final Activity activity;
	@SuppressWarnings("rawtypes")
	private final RecyclerView.Adapter inner;
	private final int adLayout;
	/**
	 * Starts false, so a new wrapper counts only the inner rows until setShowAds(true) is called.
	 */
	private boolean showAds;

	private NativeAdWrapAdapter(Builder builder) {
		activity = builder.activity;
		inner = builder.adapter;
		adLayout = builder.layout;
		inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyItemMoved(fromPosition, toPosition);
			}
		});
	}

	public void setShowAds(boolean showAds) {
		if (this.showAds != showAds) {
			this.showAds = showAds;
			// Sends a full refresh because the row count changes by one; setting an unchanged
			// value sends nothing.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return inner.getItemCount() + (showAds ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 inner rows and ads shown, position 3 is the ad row, while positions 0 to 2 keep
		// the inner adapter's types.
		return position >= inner.getItemCount() ? AD_VIEW_TYPE : inner.getItemViewType(position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == AD_VIEW_TYPE) {
			return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(adLayout, parent, false)) {
			};
		}
		return inner.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The ad row is left as inflated; nothing binds data into it.
		if (position < inner.getItemCount()) {
			inner.onBindViewHolder(holder, position);
		}
	}

	public static class Builder {
		private final Activity activity;
		@SuppressWarnings("rawtypes")
		private final RecyclerView.Adapter adapter;
		private final int layout;

		@SuppressWarnings("rawtypes")
		public Builder(Activity activity, RecyclerView.Adapter adapter, int layout) {
			this.activity = activity;
			this.adapter = adapter;
			this.layout = layout;
		}

		public NativeAdWrapAdapter build() {
			return new NativeAdWrapAdapter(this);
		}
	}
}
