/*
 * Feeds the image-flow ViewPager with card pages in one of two modes chosen by the SectionType
 * given at construction: LIVE_HIGHLIGHT pages come from the live banner list, and other types come
 * from a merged list of clips and advertisements. When a list holds more than one entry, getCount
 * reports Integer.MAX_VALUE so the pager can loop, and each lookup reduces the pager position
 * modulo the list size. instantiateItem takes a view holder from the pool for its card type or
 * inflates a new one, then binds the wrapped entry, attaches the matching click listener, and tags
 * the view with the holder and the wrapped position. destroyItem reads that tag back to return the
 * holder to its pool.
 */
package com.linecorp.linetv.main.imageFlow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ListUtil;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.binding.BigBannerBaseBinding;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

public class ImageFlowPagerAdapter extends PagerAdapter {

    /**
     * Recycled holders, one pool per card type; destroyItem fills them and instantiateItem takes
     * from the front.
     */
    private ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowClipItem>> clipHolderPool = new ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowClipItem>>();
    private ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowAdvertiseItem>> bannerHolderPool = new ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowAdvertiseItem>>();
    private ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowItemView>> liveBannerHolderPool = new ArrayList<ItemViewHolder<BigBannerBaseBinding, ImageFlowItemView>>();

    /**
     * Clips and advertisements in display order, read by instantiateItem and getCount for every
     * section type except LIVE_HIGHLIGHT, and by getItem only for HIGHLIGHT.
     */
    private List<JsonModel> items = new ArrayList<JsonModel>();
    private ArrayList<PlaylistItemModel> liveBanners = new ArrayList<>();

    private View.OnClickListener itemClickListener = null;
    private View.OnClickListener advertiseListener = null;
    private View.OnClickListener liveBannerListener = null;

    private SectionType pageType = null;

    public ImageFlowPagerAdapter(SectionType type) {
        super();
        pageType = type;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setAdvertiseListener(View.OnClickListener listener) {
        advertiseListener = listener;
    }

    public void setLiveBannerListener(View.OnClickListener listener) {
        liveBannerListener = listener;
    }

    /**
     * Rebuilds the item list: a lone non-null list is copied as is, otherwise the two are combined
     * through ListUtil.merge. Pooled clip holders are then discarded and observers, including the
     * pager's, are notified.
     */
    public void setItems(List<ClipInfo> clipList, List<AdvertiseInfo> advertiseList) {
        items.clear();

        if (clipList == null && advertiseList != null)
            items.addAll(advertiseList);
        else if (clipList != null && advertiseList == null)
            items.addAll(clipList);
        else
            items.addAll(ListUtil.merge(clipList, advertiseList));

        clipHolderPool.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, drops pooled live-banner
     * holders and notifies observers.
     */
    public void setLiveBanners(ArrayList<PlaylistItemModel> liveBanners) {
        this.liveBanners = liveBanners;
        liveBannerHolderPool.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the unwrapped entry at position for HIGHLIGHT or LIVE_HIGHLIGHT. Any other section
     * type, or a position past the end, gives null, so callers must pass a position already
     * reduced modulo getItemCount.
     */
    public JsonModel getItem(int position) {
        if (pageType == SectionType.HIGHLIGHT
                && items != null
                && position < items.size())
            return items.get(position);
        if (pageType == SectionType.LIVE_HIGHLIGHT
                && liveBanners != null
                && position < liveBanners.size())
            return liveBanners.get(position);

        return null;
    }

    /**
     * Gives the real number of entries, unlike getCount, which may be Integer.MAX_VALUE. For
     * section types other than HIGHLIGHT and LIVE_HIGHLIGHT it logs a warning and returns 0.
     */
    public int getItemCount() {

        if (items != null && pageType == SectionType.HIGHLIGHT)
            return items.size();

        if (liveBanners != null && pageType == SectionType.LIVE_HIGHLIGHT)
            return liveBanners.size();

        LineLog.warnMessage("MAINUI_ImageFlowPagerAdapter", "getClipListSize() : mClipList or mLiveBannerList is null");
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ItemViewHolder<BigBannerBaseBinding, ? extends ClipImageFlowItem> viewHolder = null;

        if (pageType == SectionType.LIVE_HIGHLIGHT) {
            if (liveBannerHolderPool.size() > 0)
                viewHolder = liveBannerHolderPool.remove(0);

            ImageFlowItemView item = null;
            // A new live banner card gets showBadges only when there are at least two banners; a
            // reused holder keeps the item it was created with.
            if (viewHolder == null) {
                item = new ImageFlowItemView(LineTvApplication.getAppContext(),
                        liveBanners != null && liveBanners.size() > 1);
                BigBannerBaseBinding binding = (BigBannerBaseBinding) ItemInflater.inflate(item, inflater, container,
                        false);
                viewHolder = new ItemViewHolder<BigBannerBaseBinding, ImageFlowItemView>(binding, item);
            } else {
                item = (ImageFlowItemView) viewHolder.item;
            }

            if (liveBanners != null && liveBanners.size() > 0) {
                // Wraps the looping pager position back into the list, so position 7 with 3
                // banners binds banner 1. The wrapped value is also what gets stored in
                // tag_position below.
                position %= liveBanners.size();

                item.bind(liveBanners.get(position));
                item.bindData(pageType, position);

                // IMAGE banners reuse the advertisement click listener, and every other content
                // type gets the live banner listener. A null listener is not applied at all.
                if (liveBanners.get(position).contentType == BannerType.IMAGE) {
                    if (advertiseListener != null) {
                        LineLog.debug("MAINUI_ImageFlowPagerAdapter", "instantiateItem set mOnAdvertiseListener");
                        item.setOnClickListener(advertiseListener);
                    }
                } else {
                    if (liveBannerListener != null) {
                        LineLog.debug("MAINUI_ImageFlowPagerAdapter", "instantiateItem set mOnLiveBannerListener");
                        item.setOnClickListener(liveBannerListener);
                    }
                }
            }
        } else if (items != null && items.get(position % items.size()) instanceof AdvertiseInfo) {
            // Non-live sections decide per page: an AdvertiseInfo at the wrapped position gets an
            // advertisement card, and anything else is cast to ClipInfo for a clip card.
            AdvertiseInfo banner = (AdvertiseInfo) items.get(position % items.size());

            if (bannerHolderPool.size() > 0)
                viewHolder = bannerHolderPool.remove(0);

            ImageFlowAdvertiseItem item = null;
            if (viewHolder == null) {
                item = new ImageFlowAdvertiseItem(LineTvApplication.getAppContext(), items.size() > 1);
                BigBannerBaseBinding binding = (BigBannerBaseBinding) ItemInflater.inflate(item, inflater, container,
                        false);
                viewHolder = new ItemViewHolder<BigBannerBaseBinding, ImageFlowAdvertiseItem>(binding, item);
            } else {
                item = (ImageFlowAdvertiseItem) viewHolder.item;
            }

            if (items.size() > 0) {
                position %= items.size();

                item.bind(banner);
                item.bindData(pageType, position);
                // Unlike the live branch, the advertisement listener is applied even when it is
                // null.
                item.setOnClickListener(advertiseListener);
            }
        } else {

            if (clipHolderPool.size() > 0)
                viewHolder = clipHolderPool.remove(0);

            ImageFlowClipItem item = null;
            if (viewHolder == null) {
                item = new ImageFlowClipItem(LineTvApplication.getAppContext(),
                        items != null && items.size() > 1);
                BigBannerBaseBinding binding = (BigBannerBaseBinding) ItemInflater.inflate(item, inflater, container,
                        false);
                viewHolder = new ItemViewHolder<BigBannerBaseBinding, ImageFlowClipItem>(binding, item);
            } else {
                item = (ImageFlowClipItem) viewHolder.item;
            }

            if (items != null && items.size() > 0) {
                position %= items.size();

                item.bind((ClipInfo) items.get(position));
                item.bindData(pageType, position);
                item.setOnClickListener(itemClickListener);
            }
        }

        // The view is added to the container and returned as the page key, which isViewFromObject
        // compares by identity.
        if (container != null) {
            container.addView(viewHolder.itemView);
        }

        // destroyItem reads the holder tag to recycle it, and ImageFlowViewPager compares the
        // position tag with the current page to find the tapped card.
        viewHolder.itemView.setTag(R.id.tag_viewholder, viewHolder);
        viewHolder.itemView.setTag(R.id.tag_position, position);

        return viewHolder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View viewToRemove = (View) object;
        @SuppressWarnings("unchecked")
        ItemViewHolder<BigBannerBaseBinding, ? extends ClipImageFlowItem> viewHolder = (ItemViewHolder<BigBannerBaseBinding, ? extends ClipImageFlowItem>) viewToRemove
                .getTag(R.id.tag_viewholder);

        if (container != null && viewToRemove != null) {
            container.removeView(viewToRemove);
        }

        // The holder goes back to the pool matching its item class, so the casts in
        // instantiateItem hold; a view without a holder tag is just removed.
        if (viewHolder != null && viewHolder.item != null) {
            if (viewHolder.item instanceof ImageFlowClipItem) {
                clipHolderPool.add((ItemViewHolder<BigBannerBaseBinding, ImageFlowClipItem>) viewHolder);
            } else if (viewHolder.item instanceof ImageFlowAdvertiseItem) {
                bannerHolderPool.add((ItemViewHolder<BigBannerBaseBinding, ImageFlowAdvertiseItem>) viewHolder);
            } else if (viewHolder.item instanceof ImageFlowItemView) {
                liveBannerHolderPool.add((ItemViewHolder<BigBannerBaseBinding, ImageFlowItemView>) viewHolder);
            }
        }
    }

    @Override
    public int getCount() {

        // More than one entry reports Integer.MAX_VALUE pages so the pager can keep scrolling;
        // with one entry it returns 1, and with none it returns 0.
        if (pageType == SectionType.LIVE_HIGHLIGHT) {
            if (liveBanners != null && liveBanners.size() > 1)
                return Integer.MAX_VALUE;

            if (liveBanners != null)
                return liveBanners.size();

            LineLog.warnMessage("MAINUI_ImageFlowPagerAdapter", "getCount() : mLiveBannerList is null");
            return 0;
        }

        if (items != null && items.size() > 1)
            return Integer.MAX_VALUE;

        if (items != null)
            return items.size();

        LineLog.warnMessage("MAINUI_ImageFlowPagerAdapter", "getCount() : mClipList is null");
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Wraps the position the same way as instantiateItem and returns the banner title,
        // advertisement title or clip title.
        if (pageType == SectionType.LIVE_HIGHLIGHT)
            return liveBanners.get(position % liveBanners.size()).title;

        Object item = items.get(position % items.size());
        if (item instanceof AdvertiseInfo)
            return ((AdvertiseInfo) item).getTitle();

        return ((ClipInfo) item).clipTitle;
    }

}
