/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and footer
 * views after them. Positions run headers first, then the inner items shifted by the header count,
 * then footers. Header and footer view types are their keys, which start at 100000 and 200000, so
 * onCreateViewHolder can tell them apart from inner types. Headers and footers are never bound;
 * binding for inner positions is forwarded. On attach, grid layouts get a span lookup that gives
 * fixed views the whole row, and staggered layouts mark them full span.
 */
package template;

import android.annotation.SuppressLint;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView头部、尾部装饰
 *
 */
public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Decides a position's span from the grid manager and from the lookup the grid had before
     * wrapping.
     */
    interface SpanSizeResolver{
        int resolveSpan(GridLayoutManager manager, GridLayoutManager.SpanSizeLookup l, int position);
    }

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;

    /**
     * A fixed view's key is this offset plus its insertion index, so the n-th header gets 100000 +
     * n, and keys rise in insertion order.
     */
    private static final int HEADER_OFFSET = 100000;
    private static final int FOOTER_OFFSET = 200000;

    private SparseArrayCompat<View> headers = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footers = new SparseArrayCompat<>();

    private HeaderFooterAdapter(RecyclerView.Adapter adapter){
        innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headers.get(viewType) != null){
                return new FixedViewHolder(headers.get(viewType));
        }else if(footers.get(viewType) != null){
            return new FixedViewHolder(footers.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // SparseArrayCompat keeps keys sorted, and each add uses a larger key, so
            // keyAt(position) is the header added at that position.
            return headers.keyAt(position);
        }
        if (isFooterPosition(position)) {
            // Example: with 2 headers, 5 inner items and 1 footer, position 7 gives 7 - 2 - 5 = 0,
            // which is the first footer key, 200000. Position 3 maps to inner position 1.
            return footers.keyAt(position - getHeadersCount() - getInnerCount());
        }

        return innerAdapter.getItemViewType(position - headers.size());

    }



    private int getInnerCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        // The inner adapter receives positions minus the header count, so its indices start at 0.
        innerAdapter.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        final  SpanSizeResolver resolver = new SpanSizeResolver() {

            @Override
            public int resolveSpan(GridLayoutManager manager, GridLayoutManager.SpanSizeLookup l, int position) {
                // Fixed views take the full span. Otherwise the grid's earlier lookup decides, or
                // the span is 1 when there was none. Example: with span count 3, a header at
                // position 0 fills all 3 columns.
                int viewType = getItemViewType(position);
                if(headers.get(viewType)!=null){
                    return manager.getSpanCount();
                }else if(footers.get(viewType)!=null){
                    return manager.getSpanCount();
                }else if(l != null){
                    return l.getSpanSize(position);
                }
                return 1;
            }
        };
        attachSpanLookup(innerAdapter, recyclerView, resolver);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // The layout position uses this adapter's numbering, so the header and footer checks apply
        // to it directly.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            setFullSpan(holder);
        }
    }

    @SuppressLint("unused")
    private void addHeaderView(View view){
        headers.put(headers.size() + HEADER_OFFSET, view);
    }

    private void addFooterView(View view){
        footers.put(footers.size() + FOOTER_OFFSET, view);
    }

    private int getHeadersCount() {
        return headers.size();
    }

    private int getFootersCount() {
        return footers.size();
    }

    private static void attachSpanLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView, final  SpanSizeResolver resolver) {
        // The inner adapter is told about the attach first, so any span lookup it installs is the
        // one captured below and delegated to.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return resolver.resolveSpan(gridLayoutManager,spanSizeLookup,i);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }
    private static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // The inner count is read on every call, so items added to or removed from the inner
        // adapter show up in the total.
        return headers.size() + footers.size() + innerAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        // With 2 headers and 5 inner items, positions 0 and 1 are headers and positions 7 onward
        // are footers.
        return position < headers.size();
    }

    private boolean isFooterPosition(int position) {
        return position >= headers.size() + innerAdapter.getItemCount();
    }

    static final class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
