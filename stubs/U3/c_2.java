/*
 * Stand-in for viewpagerlib (com.zhengsr:viewpagerlib, not on Maven Central): the banner's pager
 * adapter. Page i shows layout i (of the layout list) bound by the listener to data item i; a
 * looping banner (P0) repeats the pages without end.
 */
package U3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.List;

public class c_2 extends PagerAdapter {
    private final BannerViewPager pager;
    private final List datas;
    private final List<Integer> layoutIds;
    private final T3.c_2 listener;

    public c_2(BannerViewPager pager, List datas, List<Integer> layoutIds, T3.c_2 listener) {
        this.pager = pager;
        this.datas = datas;
        this.layoutIds = layoutIds;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (datas.isEmpty()) {
            return 0;
        }
        return pager.P0 ? Integer.MAX_VALUE : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % datas.size();
        View view = LayoutInflater.from(container.getContext())
                .inflate(layoutIds.get(index % layoutIds.size()), container, false);
        Object data = datas.get(index);
        listener.bindView(view, data, index);
        view.setOnClickListener(v -> listener.onItemClick(v, data, index));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
