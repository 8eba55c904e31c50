/*
 * Lists the subscription cycles of one department and routes a tapped cycle by its availability;
 * the department and the cycle list both come from the launching intent. onCreate reads both
 * extras, createTitleView uses the department's name, and initViews builds the adapter from the
 * department and the cycle list. Event 14 swaps in new publish dates and event 15 relabels pending
 * cycles, and both redraw through the same adapter.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.DepartmentEntity;
import com.beldetro.flashregister.entity.SubscribeCycleListEntity;
import com.beldetro.flashregister.views.TitleView;

import java.util.ArrayList;

import adapter.SubscribeCycleAdapter;
import event.EventCenter;
import utils.ViewUtils;

public class SubscribeCycleListActivity extends BaseTitleFragmentActivity implements SubscribeCycleAdapter.OnItemClickListener {
    /**
     * 本医院的科室信息
     */
    private static final String KEY_DEPARTMENT_INFO = "key_department_info";
    /**
     * 号源列表结构
     */
    private static final String KEY_NUMBER_SOURCES_LIST = "key_number_sources_list";
    /**
     * Both extras must be Parcelable. department must not be null, because createTitleView reads
     * department.name and onCycleItemClick reads department.hospital.
     */
    public static void start(Activity activity,DepartmentEntity department, ArrayList<SubscribeCycleListEntity.SubscribeCycleEntity> numberSourcesList) {
        Intent intent = new Intent(activity, SubscribeCycleListActivity.class);
        intent.putExtra(KEY_DEPARTMENT_INFO, department);
        intent.putParcelableArrayListExtra(KEY_NUMBER_SOURCES_LIST, numberSourcesList);
        activity.startActivity(intent);
    }

    private SubscribeCycleAdapter adapter;
    /**
     * Filled from the intent in onCreate and handed to the adapter in initViews; event 15 rewrites
     * statusText on entries of this list.
     */
    private ArrayList<SubscribeCycleListEntity.SubscribeCycleEntity> numberSources;
    private DepartmentEntity department;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberSources = getIntent().getParcelableArrayListExtra(KEY_NUMBER_SOURCES_LIST);
        department = getIntent().getParcelableExtra(KEY_DEPARTMENT_INFO);
        setContentView(R.layout.activity_subscribe_cycle_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_subscribe_cycle_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscribeCycleAdapter(this,department,numberSources);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        list.setItemAnimator(new DefaultItemAnimator());
        // Each call builds its own date list from ViewUtils, so publish dates start equal to the
        // display dates until event 14 replaces them.
        adapter.setDateList(ViewUtils.getDateList(this));
        adapter.setPublishDates(ViewUtils.getDateList(this));
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(department.name);
    }

    @Override
    public void onCycleItemClick(RecyclerView.ViewHolder vh, View v, SubscribeCycleListEntity.SubscribeCycleEntity entity) {
        // hasNumberSource is checked first, so a cycle that also allows grabbing still opens the
        // status list.
        if (entity.hasNumberSource()) {
            //有号
            SubscribeStatusListActivity.startWithCycle(this, department.hospital, entity);
        } else if  (entity.canGrab()) {
            //无号，需要抢号
            SubmitGrabNumberActivity.start(this,entity);
        }
        //其他情况没有点击事件
    }

    @Override
    public void onEventHandler(EventCenter.EventMessage message) {
        super.onEventHandler(message);
        switch (message.type) {
            // message.data must be an ArrayList, because it is cast without a check.
            case 14:{
                ArrayList list = (ArrayList) message.data;
                // Only publish dates change here; the cycle entries are left as they are.
                adapter.setPublishDates(list);
            }
            break;
            case 15:{
                // 未发布的周期显示为暂未放号
                for (int i = 0, len = numberSources.size(); i < len; i++) {
                    SubscribeCycleListEntity.SubscribeCycleEntity cycleInfo = numberSources.get(i);
                    // Only entries whose isPending returns true get the new text; every other
                    // entry keeps its status text.
                    if (cycleInfo.isPending()) {
                        cycleInfo.statusText = getString(R.string.not_publish_number);
                    }
                }
                // Redraws every row, not just the relabelled ones.
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
}
