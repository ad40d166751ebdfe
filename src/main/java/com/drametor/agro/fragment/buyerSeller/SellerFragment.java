/*
 * onViewCreated sets up a three-column grid with 10-pixel spacing and starts loading. One request
 * fetches the produce categories, then one request per category fetches its items into a list
 * shared with the adapter. Each item response appends to that list and refreshes the adapter, so
 * items appear in the order responses arrive, not in category order. All requests go through one
 * helper that appends the user's phone number to the path and reports failures with a snackbar.
 */
package com.drametor.agro.fragment.buyerSeller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.buyerSeller.adapter.BuyerCropAdapter;
import com.drametor.agro.model.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sale-crop tab: lists the items a farmer can sell. Tapping one opens AddSellingItemFragment
 * for it.
 */
public class SellerFragment extends BaseFragment {

  public static final String TAG = SellerFragment.class.getName();

  private RecyclerView itemList;
  private ProgressBar progressBar;

  /**
   * The items of every produce category, from the same lists the buyer side reads
   * (getsubcategorylist, then getitemlist per category). Each entry carries the parent (2) as
   * its category, the produce category as its actual id and the item as its sub id, the order
   * in which AddSellingItemFragment posts them.
   */
  private void loadSellItems() {
    // The adapter is attached to the empty list first, and later responses fill that same list in
    // place.
    progressBar.setVisibility(View.VISIBLE);
    final ArrayList<Category2> items = new ArrayList<>();
    itemList.setAdapter(new BuyerCropAdapter(getActivity(), items, SellerFragment.this));
    get("getsubcategorylist/2/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // A response can arrive after the fragment is removed; isAdded stops it from touching the
        // views then.
        if (!isAdded()) return;
        try {
          JSONArray categories = new JSONArray(response);
          for (int i = 0; i < categories.length(); i++) {
            // Only the id is read from each category, and each one starts its own item request
            // without waiting for the previous one.
            loadItems(categories.getJSONObject(i).getInt("categoryId"), items);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The progress bar is hidden once the categories are parsed, before the item requests have
        // answered.
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  private void loadItems(final int categoryId, final ArrayList<Category2> items) {
    get("getitemlist/2/" + categoryId + "/", new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        try {
          JSONArray array = new JSONArray(response);
          for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Category2 item = new Category2();
            item.setName(json.getString("itemName"));
            item.setImage(json.getString("itemImage"));
            // The fixed parent 2 matches the 2 in the request paths.
            item.setCategoryId(2);
            item.setId(categoryId);
            item.setSubCategoryId(json.getInt("itemId"));
            items.add(item);
          }
          itemList.getAdapter().notifyDataSetChanged();
        } catch (JSONException e) {
          // A malformed response or entry stops parsing of this category's items; other categories
          // are not affected.
          e.printStackTrace();
        }
      }
    });
  }

  private void get(String path, Response.Listener<String> listener) {
    // The phone number follows the path directly, so every path ends with a slash, for example
    // "getitemlist/2/5/" followed by the number.
    StringRequest request = new StringRequest(Request.Method.GET,
        "http://203.0.113.10/agroapp/buyerseller/" + path + getUserData().getPhoneNo(), listener,
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Every request shares this error handling, so each failed request hides the bar and
            // shows its own snackbar.
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            showSnackbar(getString(R.string.something_went_wrong));
          }
        });
    // Requests go on the app's shared Volley queue, which delivers responses on the main thread,
    // so the listeners can update views directly.
    MyApplication.getRequestQueue(getActivity()).add(request);
  }

  public void openSellForm(String name, Integer categoryId, Integer subCategoryId, Integer itemId) {
    // The keys are the ones AddSellingItemFragment reads.
    Bundle args = new Bundle();
    args.putString("name", name);
    args.putInt("id", categoryId);
    args.putInt("actualid", subCategoryId);
    args.putInt("SubId", itemId);
    showFragment(AddSellingItemFragment.TAG, args, R.id.container, true);
  }

  /**
   * A bottom bar tab: the back action belongs to the bar.
   */
  @Override
  public void loadData() {

  }

  @Override
  public void initViews() {

  }

  @Override
  public void releaseViews() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_seller, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressBar = view.findViewById(R.id.buyerProgress);
    itemList = view.findViewById(R.id.rv_seller_list);
    itemList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    itemList.addItemDecoration(new SpacingItemDecoration(10, true));
    // Loading starts only after the views are found, because the request callbacks use progressBar
    // and itemList.
    loadSellItems();
  }
}
