/*
 * Shows a two-row list on the find screen and opens a different screen depending on which row is
 * tapped. The list view is bound in initViews and then used by both setListener and initData, so
 * initViews must run before either of them. The adapter pairs each text with the image at the same
 * index, and the click handler works out the target screen from the tapped row's text.
 */
package com.sylavex.sec.find.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylavex.sec.R;
import com.sylavex.sec.common.ui.BaseFragment;
import com.sylavex.sec.find.activity.DestiationBrandActivity;
import com.sylavex.sec.find.activity.NoticeActivity;
import com.sylavex.sec.find.adapter.FindListAdapter;

public class FindFragment extends BaseFragment {

    private ListView find_list;

    /**
     * itemText and itemImage are parallel arrays, so they must stay the same length and order; the
     * texts must also stay distinct, because the click handler matches rows by text.
     */
    private String[] itemText = {"去向牌","公司公告"};
    private int[] itemImage = {R.drawable.destination_brand,R.drawable.find_notify};

    @Override
    public void setListener() {
        find_list.setOnItemClickListener(new FindItemClick());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.find_fragment_layout;
    }

    @Override
    public void initViews(View rootView) {
        find_list = (ListView) rootView.findViewById(R.id.find_fragment_layout_list);
    }

    @Override
    public void initData() {
        FindListAdapter adapter = new FindListAdapter(getActivity(),itemText,itemImage);
        find_list.setAdapter(adapter);
    }

    public class FindItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            // The position is used directly as an index into itemText, so adapter rows must map
            // one-to-one to array indexes; for example, position 1 gives the second text, which
            // matches itemText[1] and opens NoticeActivity, while a text matching neither entry
            // does nothing.
            String itemStr = itemText[position];

            if(itemText[0].equals(itemStr)){

                Intent intent = new Intent(getActivity(), DestiationBrandActivity.class);
                startActivity(intent);

            }else if(itemText[1].equals(itemStr)){

                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);

            }

        }
    }

}
