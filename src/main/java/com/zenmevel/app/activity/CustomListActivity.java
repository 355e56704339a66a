/*
 * Lists customers grouped by date, with a search bar that filters them by phone number. onCreate
 * registers three UI event codes, binds the views, requests the list from CustomEngine and
 * installs an adapter that starts with no items. The 1372 reply stores the CustomList and gives
 * its dateGroups to the adapter, or shows the empty view. onTextChange switches the adapter
 * between phone-filter results and the full grouping, and the searching flag records which of the
 * two is showing. SearchBar focus and clear callbacks hide and reshow the action bar.
 */
package com.zenmevel.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.adapter.CustomListAdapter;
import com.zenmevel.app.component.ActionBar;
import com.zenmevel.app.component.SearchBar;
import com.zenmevel.app.engine.CustomEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.data.entity.CustomList;

import java.util.ArrayList;

public class CustomListActivity extends BaseActivity implements SearchBar.SearchBarListener, UIEventListener {
    private ActionBar actionBar;
    private View loadingView;
    private View contentView;
    private SearchBar searchBar;
    private ListView listView;
    private View emptyView;
    private View noResultView;

    private CustomListAdapter adapter;

    /**
     * True while the adapter holds filter results instead of dateGroups. It lets onTextChange
     * restore the full grouping once, only when a search is left, rather than on every short
     * keystroke.
     */
    private volatile boolean searching = false;

    /**
     * The last list received with 1372, and null until then. onTextChange ignores typing until it
     * is set and has items. Searching works on its items, while the plain display uses its
     * dateGroups.
     */
    private CustomList customList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_custom_list);

        XApp.getInstance().getEventController()
                .addUIEventListener(1372, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1373, this);
        XApp.getInstance().getEventController()
                .addUIEventListener(1374, this);

        bindViews();
        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        XApp.getInstance().getEventController()
                .removeUIEventListener(1372, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1373, this);
        XApp.getInstance().getEventController()
                .removeUIEventListener(1374, this);
    }

    private void bindViews() {
        // Bind XML views (data setting is deferred to loadList)
        actionBar = (ActionBar) findViewById(R.id.view_search_action_bar);
        loadingView = findViewById(R.id.fl_loading);
        contentView = findViewById(R.id.fl_content);
        searchBar = (SearchBar) findViewById(R.id.search_bar_custom_list);
        listView = (ListView) findViewById(R.id.lv_customs);
        emptyView = findViewById(R.id.fl_custom_list_empty);
        noResultView = findViewById(R.id.fl_no_results_found);
        searchBar.setSearchBarListener(this);
    }

    private void loadList() {
        CustomEngine.getInstance().getList(true);
        // The adapter is built with null items; it gets real rows only from setItems in the 1372
        // or search paths.
        adapter = new CustomListAdapter(this, null);
        listView.setAdapter(adapter);
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
            // A failed request shows the same empty view as a list that arrives with no groups.
            case 1373: { // list request failed
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            }
            case 1372: { // 加载主要内容
                customList = (CustomList) msg.obj;
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
                // A null list, null groups or zero groups all lead to the empty view. Only a
                // non-empty grouping is shown in the list.
                if (customList != null && customList.dateGroups != null
                        && customList.dateGroups.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setItems(customList.dateGroups);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            }
            case 1374: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onTextChange(String text) {
        // Filtering needs a loaded list with at least one item. A query of 0 or 1 characters
        // counts as no query: "1" shows the full list, while "13" runs filterByPhone.
        if (customList != null && customList.items != null && customList.items.size() > 0) {
            if (!TextUtils.isEmpty(text) && text.length() > 1) {
                ArrayList resultItems = customList.filterByPhone(text);
                if (resultItems != null && resultItems.size() > 0) {
                    noResultView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setItems(resultItems);
                    searching = true;
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    // INVISIBLE hides the list but keeps its layout space, unlike the GONE used in
                    // the other paths.
                    listView.setVisibility(View.INVISIBLE);
                }
            } else {
                noResultView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // When the query is cleared or shortened below 2 characters, the grouping is
                // restored only if search results were showing.
                if (searching) {
                    searching = false;
                    adapter.setItems(customList.dateGroups);
                }
            }
        }
    }

    @Override
    public void onClear() {
        actionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocus() {
        actionBar.setVisibility(View.GONE);
    }
}
