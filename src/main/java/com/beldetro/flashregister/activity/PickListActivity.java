/*
 * Base screen for picking one of the user's items. startForResult opens a subclass with the
 * select-mode flag, and initViews hooks up the list and calls the subclass's load. onDataLoaded
 * turns the answer's list into one text row per item through rowText. In select mode a tap answers
 * the caller with that item, under the extra name that pick returns. The items field ties each
 * tapped row back to its loaded entity.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.ListEntity;

import java.util.ArrayList;
import java.util.List;

import network.ResponseListener;
import utils.ToastUtils;

/**
 * A list of the signed-in user's items from the server; in select mode a tap answers RESULT_OK
 * with that item.
 */
public abstract class PickListActivity extends BaseTitleFragmentActivity implements ResponseListener,
        AdapterView.OnItemClickListener {

    private static final String KEY_SELECT_MODE = "select_mode";

    private ListView listView;

    /**
     * Holds the loaded entities in row order, so a tap's position indexes the same item; it stays
     * empty until an answer arrives.
     */
    private List items = new ArrayList();

    static void startForResult(Activity activity, Class screen, int requestCode, boolean selectMode) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(KEY_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.lv_items);
        listView.setOnItemClickListener(this);
        // load runs only after listView exists, since the answer fills its adapter.
        load();
    }

    protected abstract void load();

    protected abstract String rowText(Object item);

    /** Takes the picked item; gives the extra it is answered under. */
    protected abstract String pick(Object item);

    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (checkResponse(entity, false)) {
            // The answer must be a ListEntity, and its elements must also be Parcelable, because
            // onItemClick puts them into the result Intent.
            items = ((ListEntity) entity).list;
            List<String> rows = new ArrayList<String>();
            for (Object item : items) {
                rows.add(rowText(item));
            }
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // An error only shows a toast; any rows already shown stay.
        ToastUtils.show(this, R.string.network_error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without select mode, or when the flag is absent, a tap does nothing.
        if (getIntent().getBooleanExtra(KEY_SELECT_MODE, false)) {
            Object item = items.get(position);
            setResult(RESULT_OK, new Intent().putExtra(pick(item), (Parcelable) item));
            finish();
        }
    }
}
