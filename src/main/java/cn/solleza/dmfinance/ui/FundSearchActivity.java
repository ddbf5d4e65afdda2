/*
 * Lets the user search a locally held fund list by name or code as they type, and shows stored
 * search history while the field is empty. onCreate builds the views and starts
 * CommonRequest.fetchAllFund. The text watcher waits 200 ms after the last edit, then filters
 * ConfigManager's full fund list into searchResults, the list shared with the result adapter.
 * Tapping a result saves it to history and opens a product-detail URI; tapping a history row opens
 * the same kind of URI. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and closes when a NameValue event named "1" arrives.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.solleza.dmfinance.adapter.FundSearchAdapter;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.model3.NameValue;
import cn.solleza.projectfoundation.fund.FundProduct;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Search result screen.
 */
public class FundSearchActivity extends BaseActivity {
    private EditText searchEditText;
    private ListView searchResultList;
    private FundSearchAdapter searchResultAdapter;
    /**
     * Search result data.
     */
    private List<FundProduct> searchResults = new ArrayList<>();
    /**
     * Latest delayed search posted on the edit text; it is kept so the next edit can cancel it
     * before it runs.
     */
    private Runnable pendingSearchTask;
    private View clearSearchButton;

    private ListView searchHistoryList;
    /**
     * Item data for search result history.
     */
    private List<FundProduct> searchHistoryItems;
    /**
     * Wraps the searchHistoryItems list object; later refreshes change that list in place and then
     * notify this adapter.
     */
    private FundSearchAdapter searchHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and the custom title layout can
        // only be set after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_fund_search);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_search);
        ((EditText)findViewById(R.id.searchText)).setHint(R.string.search_fund_name_code);
        findViewById(R.id.title_cancel).setOnClickListener(backClickListener);
        initViews();

        // The search task reads the fund list from ConfigManager when it runs, not at this point.
        CommonRequest.fetchAllFund(this);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any other event name is ignored; the "1" match ignores case.
     */
    public void onEvent(NameValue nameValue) {
        if ("1".equalsIgnoreCase(nameValue.name)) {
            finish();
        }
    }

    private void initViews() {
        searchEditText = ((EditText) findViewById(R.id.searchText));
        searchResultList = ((ListView) findViewById(R.id.fundSearchResultList));
        searchResultAdapter = new FundSearchAdapter(this, searchResults, true);
        searchResultList.setAdapter(searchResultAdapter);
        searchResultList.setOnItemClickListener(searchResultClickListener);

        searchEditText.addTextChangedListener(searchTextWatcher);
        clearSearchButton = findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(clearSearchClickListener);

        searchHistoryList = (ListView) findViewById(R.id.searchHistoryList);
        // The footer is inflated with the list as parent but not attached, so it gets list layout
        // params; it is added as a footer before setAdapter.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_clear_search_history, searchHistoryList, false);
        footerView.setOnClickListener(clearHistoryClickListener);
        searchHistoryItems = ConfigManager.getInstance().getFundSearchHistory();
        searchHistoryList.addFooterView(footerView);
        searchHistoryAdapter = new FundSearchAdapter(this, searchHistoryItems, false);
        searchHistoryList.setAdapter(searchHistoryAdapter);
        searchHistoryList.setOnItemClickListener(historyClickListener);

        // The whole history frame is hidden when there is no stored history, whether the list is
        // null or empty.
        if (searchHistoryItems == null || searchHistoryItems.isEmpty()) {
            findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.searchHistoryFrame).setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clearSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setText("") also fires afterTextChanged with empty text, which shows stored history
            // again and hides this button.
            searchResults.clear();
            searchResultAdapter.notifyDataSetChanged();
            searchResultList.setVisibility(View.GONE);
            searchEditText.setText("");
            findViewById(R.id.no_content_available).setVisibility(View.GONE);
        }
    };

    /**
     * 清空搜索历史点击事件监听器.
     */
    private View.OnClickListener clearHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the stored history and the frame change here; the adapter's in-memory items
            // stay as they were until the field is next emptied.
            ConfigManager.getInstance().clearFundSearchHistory();
            findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
        }
    };

    /**
     * 搜索文本变化时的监听器.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Debounce: cancelling the earlier task means only the last edit within 200 ms runs a
            // search.
            if (pendingSearchTask != null) {
                searchEditText.removeCallbacks(pendingSearchTask);
            }
            if (StringUtils.isNotEmpty(editable.toString())) {
                findViewById(R.id.searchHistoryFrame).setVisibility(View.GONE);
                clearSearchButton.setVisibility(View.VISIBLE);
                pendingSearchTask = new Runnable() {
                    @Override
                    public void run() {
                        List<FundProduct> funds = ConfigManager.getInstance().getAllFund();
                        // Reads the field's current text when the task runs, not the Editable from
                        // the edit that scheduled it.
                        String text = searchEditText.getText().toString();
                        if (funds != null && !funds.isEmpty()) {
                            searchResults.clear();
                            for (FundProduct product : funds) {
                                // Case-sensitive substring match against name or code; for
                                // example, text "00" keeps every fund whose code contains "00".
                                if (product.getFundName().contains(text) || product.getProductCode().contains(text)) {
                                    searchResults.add(product);
                                }
                            }
                        }
                        // Either the result list or the no_content_available view is shown, never
                        // both.
                        if (!searchResults.isEmpty()) {
                            searchResultList.setVisibility(View.VISIBLE);
                            findViewById(R.id.no_content_available).setVisibility(View.GONE);
                        } else {
                            searchResultList.setVisibility(View.GONE);
                            findViewById(R.id.no_content_available).setVisibility(View.VISIBLE);
                        }
                        searchResultAdapter.notifyDataSetChanged();
                    }
                };
                // postDelayed on the view runs the task on the UI thread after 200 ms.
                searchEditText.postDelayed(pendingSearchTask, 200);
            } else {
                // With empty text, history is reloaded from ConfigManager and shown only if some
                // is stored; results are then cleared and hidden.
                if (ConfigManager.getInstance().getFundSearchHistory() != null && !ConfigManager.getInstance().getFundSearchHistory().isEmpty()) {
                    searchHistoryItems.clear();
                    searchHistoryItems.addAll(ConfigManager.getInstance().getFundSearchHistory());
                    searchHistoryAdapter.notifyDataSetChanged();
                    findViewById(R.id.searchHistoryFrame).setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                clearSearchButton.setVisibility(View.INVISIBLE);
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
                searchResultList.setVisibility(View.GONE);
                findViewById(R.id.no_content_available).setVisibility(View.GONE);
            }
        }
    };

    /**
     * 搜索历史点击事件监听器.
     */
    private AdapterView.OnItemClickListener historyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Builds a dmlife productDetail URI from the tapped row; only fundName is passed
            // through RequestUtils.encode, while accountType and productCode are appended as they
            // are.
            ModuleLauncher.getInstance().launch(FundSearchActivity.this, "dmlife://productDetail?accountType=" + searchHistoryItems.get(i).getAccountType()
                    + "&productCode=" + searchHistoryItems.get(i).getProductCode() + "&fundName=" +
                    RequestUtils.encode(searchHistoryItems.get(i).getFundName()));
        }
    };

    private AdapterView.OnItemClickListener searchResultClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item is saved to history before the detail screen is launched.
            ConfigManager.getInstance().addFundSearchHistory(searchResults.get(i));
            ModuleLauncher.getInstance().launch(FundSearchActivity.this, "dmlife://productDetail?accountType=" + searchResults.get(i).getAccountType()
                    + "&productCode=" + searchResults.get(i).getProductCode() + "&fundName=" +
                    RequestUtils.encode(searchResults.get(i).getFundName()));
        }
    };
}
