/*
 * Drives a RecyclerView of disruptions that can be a flat list or grouped into titled sections
 * with an optional ad banner. items is the display list of header, disruption and banner entries,
 * and it is built either by setDisruptions (disruptions only) or by rebuildItems (sorted
 * sections). getItemViewType maps each entry's class to a view type, onCreateViewHolder inflates
 * the matching row, and onBindViewHolder dispatches on the holder's class to the right
 * bindListItem overload. The display flags are read at bind time.
 */
package nl.dravitor.rijdendetreinen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Disruption;
import app.model.PlannedDisruption;

import util.DateTextFormatter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.Locale;

import nl.dravitor.rijdendetreinen.R;

import sorting.DisruptionSorter;

public class DisruptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Each of these numbers is returned by getItemViewType and checked again by
	 * onCreateViewHolder, so the two must stay in step.
	 */
	private static int viewTypeDisruption = 1;
	private static int viewTypeHeader = 0;
	private static int viewTypeBanner = 2;
	/**
	 * items is what the list shows; disruptions is kept so a banner change can rebuild the
	 * sections from the same data.
	 */
	protected ArrayList<ListItem> items;
	protected ArrayList<Disruption> disruptions;
	protected Context context;
	/**
	 * showDetails wins over showStations when the disruption is planned; when neither applies, the
	 * details text is shown.
	 */
	boolean showDetails = false;
	boolean showStations = false;
	boolean showBanner = false;


	private static class HeaderItem extends ListItem {
		public HeaderItem(String text) {
			this.text = text;
		}

		public String text;
	}


	private static class DisruptionItem extends ListItem {
		public DisruptionItem(Disruption disruption) {
			super();
			this.disruption = disruption;
		}

		public Disruption disruption;
	}

	private static class BannerItem extends ListItem {
	}

	private abstract static class ListItem {}

	/**
	 * An empty group adds nothing, so no header ever stands without rows under it.
	 */
	private void addSection(ArrayList<Disruption> disruptions, Context context, int titleResId) {
		if (disruptions.size() > 0) {
			items.add(new HeaderItem(context.getString(titleResId)));
			items.addAll(wrapDisruptions(disruptions));
		}
	}

	public static ArrayList<ListItem> wrapDisruptions(ArrayList<Disruption> disruptions) {
		ArrayList<ListItem> items = new ArrayList<>();
		for(Disruption d : disruptions){
			items.add(new DisruptionItem(d));
		}
		return items;
	}


	public static class DisruptionViewHolder extends RecyclerView.ViewHolder {

		TextView lineName;
		TextView message;
		TextView reason;
		ImageView icon;

		public DisruptionViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			lineName = itemLayoutView.findViewById(R.id.line_name);
			reason = itemLayoutView.findViewById(R.id.reason);
			message = itemLayoutView.findViewById(R.id.message);
			icon = itemLayoutView.findViewById(R.id.icon);
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView header;

		public HeaderViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			header = itemLayoutView.findViewById(R.id.header);
		}
	}

	public static class BannerViewHolder extends RecyclerView.ViewHolder {

		AdManagerAdView adView;
		View bannerBlock;

		public BannerViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			bannerBlock = itemLayoutView.findViewById(R.id.banner_block);
			adView = itemLayoutView.findViewById(R.id.adView);
		}
	}


	/**
	 * Starts with a flat list without headers; sections appear only after rebuildItems runs.
	 */
	public DisruptionListAdapter(Context context, ArrayList<Disruption> disruptions) {
		this.context = context;
		items = new ArrayList<ListItem>();
		setDisruptions(disruptions);
	}

	/**
	 * The banner block starts hidden and is shown only by onAdLoaded, so a failed or slow ad
	 * leaves no empty gap.
	 */
	private void bindListItem(final BannerViewHolder holder) {
		final AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

		holder.adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				holder.bannerBlock.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Code to be executed when an ad request fails.
				// Hide everything
				holder.bannerBlock.setVisibility(View.GONE);
			}
		});

		holder.bannerBlock.setVisibility(View.GONE);
		holder.adView.loadAd(adRequest);
	}

	private void bindListItem(final DisruptionViewHolder holder, DisruptionItem listDisruption) {
		Disruption disruption = listDisruption.disruption;
		String reason;
		// Only the first character is uppercased, so "works" becomes "Works"; a description of one
		// character is left as it is.
		if (disruption.getDescription().length() > 1) {
			reason = disruption.getDescription().substring(0, 1).toUpperCase(Locale.US) + disruption.getDescription().substring(1);
		} else {
			reason = disruption.getDescription();
		}

		holder.lineName.setText(disruption.getSummary());
		holder.reason.setText(reason);

		// A reason of only spaces hides the view, so no blank line is shown.
		if (reason.trim().length() == 0) {
			holder.reason.setVisibility(View.GONE);
		} else {
			holder.reason.setVisibility(View.VISIBLE);
		}

		if (showDetails && disruption instanceof PlannedDisruption) {
			holder.message.setText(((PlannedDisruption) disruption).getPeriod());
		} else if (showStations) {
			String message;
			// The period text needs both the created and last-update times; if either is null the
			// message is empty.
			if (disruption.getCreated() != null && disruption.getLastUpdate() != null)
				message = DateTextFormatter.formatPeriod(context, disruption.getCreated(), disruption.getLastUpdate());
			else
				message = "";
			holder.message.setText(message);
		}
		else {
			holder.message.setText(disruption.getDetails());
		}
		holder.icon.setImageResource(disruption.getIconResId());
	}

	private void bindListItem(final HeaderViewHolder holder, HeaderItem headerItem) {
		holder.header.setText(headerItem.text);
	}

	/**
	 * Returns null for a header, a banner or a position outside the list.
	 */
	public Disruption getDisruptionAt(int position) {
		ListItem d;
		try {
			d = items.get(position);
		} catch (IndexOutOfBoundsException ex) {
			return null;
		}

		if (d instanceof DisruptionItem) {
			return ((DisruptionItem) d).disruption;
		}
		return null;
	}

	/**
	 * Rebuilding only on a real change avoids reloading the list and the ad.
	 */
	public void setShowBanner(boolean showBanner) {
		if (this.showBanner == showBanner) return;
		this.showBanner = showBanner;
		rebuildItems(disruptions, context);
	}

	/**
	 * This and setShowDetails do not notify the list, so rows show the new flag only once they are
	 * bound again.
	 */
	public void setShowStations(boolean showStations) {
		this.showStations = showStations;
	}
	public void setShowDetails(boolean showDetails) {
		this.showDetails = showDetails;
	}

	/**
	 * Keeps the given order and adds no headers or banner.
	 */
	public void setDisruptions(ArrayList<Disruption> disruptions) {
		this.disruptions = disruptions;
		items.clear();
		items.addAll(wrapDisruptions(disruptions));
		notifyDataSetChanged();
	}

	/**
	 * The sorter splits the list into important, favorite, other and planned groups, each added
	 * with its own header in that order.
	 */
	public void rebuildItems(ArrayList<Disruption> disruptions, Context context) {
		this.disruptions = disruptions;
		DisruptionSorter sorter = new DisruptionSorter();
		sorter.sort(disruptions, context);

		items.clear();

		addSection(sorter.getImportant(), context, R.string.header_disruptions_important);
		addSection(sorter.getFavoriteLines(), context, R.string.header_disruptions_favorite_lines);
		addSection(sorter.getOtherLines(), context, R.string.header_disruptions_no_favorite_lines);
		// The banner goes before the planned section, or at position 5 when there were too few items before it
		boolean bannerAdded = false;
		if (showBanner && items.size() >= 4) {
			bannerAdded = true;
			items.add(new BannerItem());
		}
		addSection(sorter.getPlanned(), context, R.string.header_disruptions_planned);
		// For example, one header with two disruptions gives 3 items, too few for the first slot;
		// the planned section then adds a header and three rows for 7 items, so the banner goes in
		// at index 5, among the planned rows.
		if (!bannerAdded && showBanner && items.size() >= 5) {
			items.add(5, new BannerItem());
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	@Override
	public int getItemViewType(int i) {

		if (items.get(i) instanceof HeaderItem) {
			return viewTypeHeader;
		}
		else if (items.get(i) instanceof BannerItem) {
			return viewTypeBanner;
		}
		return viewTypeDisruption;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
		// The cast of items.get(i) relies on the holder type matching the item type that
		// getItemViewType reported for the same position.
		if (viewHolder instanceof HeaderViewHolder) {
			final HeaderItem headerItem = (HeaderItem) items.get(i);
			final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
			bindListItem(holder, headerItem);
		} else if (viewHolder instanceof DisruptionViewHolder) {

			final DisruptionItem item = (DisruptionItem) items.get(i);
			final DisruptionViewHolder holder = (DisruptionViewHolder) viewHolder;
			bindListItem(holder, item);
		} else if (viewHolder instanceof BannerViewHolder) {
			final BannerViewHolder holder = (BannerViewHolder) viewHolder;
			bindListItem(holder);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int itemType) {
		RecyclerView.ViewHolder holder;
		View itemLayoutView;
		if (itemType == viewTypeDisruption) {
			itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_disruption, parent, false);
			holder = new DisruptionViewHolder(itemLayoutView);
		}
		else if (itemType == viewTypeHeader) {
			itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_header, parent, false);
			holder = new HeaderViewHolder(itemLayoutView);
		} else if (itemType == viewTypeBanner) {
			itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_banner, parent, false);
			holder = new BannerViewHolder(itemLayoutView);
		}
		else {
			// Reached only if a view type outside the three constants is asked for.
			throw new RuntimeException("Invalid viewType");
		}

		return holder;
	}
}
