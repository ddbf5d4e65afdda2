package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.NewsAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.OneLineDialog;
import cn.solleza.projectfoundation.model.FavoriteItem;
import cn.solleza.projectfoundation.model.FavoriteList;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏，长按删除
 */
public class FavoriteActivity extends BaseActivity {

    /**
     * Backs the adapter, so every change must be followed by notifyDataSetChanged.
     */
    private List<FavoriteItem> favorites = new ArrayList<>();
    private NewsAdapter adapter;
    private View emptyView;
    private OneLineDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_favorite, R.layout.title_common, R.string.favorite);
        ListView listView = (ListView) findViewById(R.id.favorite_listView);
        emptyView = findViewById(R.id.no_favorite_text);
        adapter = new NewsAdapter(this, favorites);
        listView.setAdapter(adapter);
        loadFavorites();
    }

    private void loadFavorites() {
        Map<String, String> params = new HashMap<>();
        RequestUtils.putCommonParams(this, params);
        // The user id is filled into the list URL template.
        String url = String.format(ApiUrls.userFavoritesListUrl, UserInfoProvider.getInstance().getUserId());
        HttpClient.httpGet(url, params, new HttpCallback<FavoriteList>() {
            @Override
            public void onSuccess(FavoriteList response) {
                // Items are appended, so a second load would duplicate them. The empty view is
                // updated even when the response is null.
                if (response != null && response.getFavoriteItems() != null) {
                    favorites.addAll(response.getFavoriteItems());
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                pageLoader.showErrorPage(error);
            }
        });
    }

    /**
     * Any open dialog is closed first, so only one stays. The dialog keeps the position that the
     * click handler reads back.
     */
    public void onItemLongClick(int position) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new OneLineDialog(this);
        deleteDialog.setMessageRes(R.string.delete_favorite);
        deleteDialog.setIndex(position);
        deleteDialog.setOnClickListener(deleteClickListener);
        deleteDialog.show();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteFavorite(deleteDialog.getIndex());
        }
    };

    private void deleteFavorite(final int position) {
        // The item id is appended as the last path segment after the user's favorites URL.
        String url = String.format(ApiUrls.userFavoritesUrl, UserInfoProvider.getInstance().getUserId()) + "/" + favorites.get(position).getItemId();
        HttpClient.httpDelete(RequestUtils.buildUrl(this, url), new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                // Removes by index, the same position that was sent in the request.
                favorites.remove(position);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // The dialog is closed on both outcomes.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                if (error != null) {
                    ToastUtil.showToast(FavoriteActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(FavoriteActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
