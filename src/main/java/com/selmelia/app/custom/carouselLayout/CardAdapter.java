/*
 * Backs a ViewPager with one PaymentPlanCardFragment per plan, all built in the constructor and
 * kept in arrfrg at their plan positions. getItem hands those instances to the base adapter.
 * instantiateItem writes back whichever instance the base adapter actually attaches, so arrfrg
 * holds the cards that are on screen.
 */
package com.selmelia.app.custom.carouselLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selmelia.app.model.payment.PaymentPlanModel;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<PaymentPlanModel> list;
    public List<PaymentPlanCardFragment> arrfrg = new ArrayList<>();


    public CardAdapter(FragmentManager fm, Context context, List<PaymentPlanModel> list) {
        super(fm);
        this.context = context;
        this.list = list;
        arrfrg.clear();
        for (int i = 0; i < list.size(); i++) {
            arrfrg.add(PaymentPlanCardFragment.newInstance(i, list.get(i), context));

        }
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return arrfrg.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        // After a re-creation the pager hands back the restored (retained) card, not the new one.
        arrfrg.set(position, (PaymentPlanCardFragment) ret);
        return ret;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view to its fragment by identity, so a fragment whose view is not yet
        // created matches nothing.
        return ((Fragment) object).getView() == view;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return list.get(position).getTitle();
    }
    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged call makes the pager
        // destroy and recreate all of its pages.
        return POSITION_NONE;
    }

}
