/*
 * Supplies the pages of an intro ViewPager, one page per ScreenItem, each showing that item's
 * image, title and description. instantiateItem inflates a page, attaches it and returns the View
 * itself as the page key. isViewFromObject therefore matches by identity, and destroyItem removes
 * that same view from the container.
 */
package com.elriza.transportation.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.elriza.transportation.Model.ScreenItem;
import com.elriza.transportation.R;

import java.util.List;

public class IntroViewPagerAdapter extends PagerAdapter {
    Context mContext;
    List<ScreenItem> mListScreen;

    public IntroViewPagerAdapter(Context mContext, List<ScreenItem> mListScreen) {
        this.mContext = mContext;
        this.mListScreen = mListScreen;
    }

    @Override

    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated with no parent, so it is not attached yet. container.addView below
        // attaches it.
        View layoutScreen = inflater.inflate(R.layout.layout_screen, null);
        AppCompatImageView imgSlide = layoutScreen.findViewById(R.id.intro_img);
        AppCompatTextView introtitle = layoutScreen.findViewById(R.id.intro_title);
        AppCompatTextView introdescription = layoutScreen.findViewById(R.id.intro_description);

        // The position indexes mListScreen directly, so it must stay below getCount.
        introtitle.setText(mListScreen.get(position).getTitle());
        introdescription.setText(mListScreen.get(position).getDescription());
        imgSlide.setImageResource(mListScreen.get(position).getScreenImg());

        container.addView(layoutScreen);

        // The returned view is the key object that the pager later passes to isViewFromObject and
        // destroyItem.
        return layoutScreen;
    }

    @Override
    public int getCount() {
        // There is one page for each ScreenItem in the list.
        return mListScreen.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so casting it back lets the view be detached directly.
        container.removeView((View) object);
    }
}
