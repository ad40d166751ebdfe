/*
 * Lets a user browse buyer/seller crops, first as a three-column grid of categories and then as a
 * grid of items in one category. initViews sets up the two grids and calls loadCategories, whose
 * reply fills the category grid through SellerCropAdapter. loadItems fetches the items for a
 * category pair and swaps the category grid out for the item grid, and openItemActivity starts
 * BuyerItemActivity with the chosen ids. Both adapters receive this fragment, and loadItems and
 * openItemActivity are its public entry points taking those ids.
 */
package com.drametor.agro.fragment.buyerSeller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.drametor.agro.MyApplication;
import com.drametor.agro.R;
import com.drametor.agro.activity.BuyerItemActivity;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpacingItemDecoration;
import com.drametor.agro.fragment.buyerSeller.adapter.CropAdapter;
import com.drametor.agro.fragment.buyerSeller.adapter.SellerCropAdapter;
import com.drametor.agro.fragment.buyerSeller.buyerSellerMVP.BuyerSellerMvpView;
import com.drametor.agro.model.Category2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyerSellerFragment extends BaseFragment
    implements BuyerSellerMvpView {


  private ProgressBar progressBar;
  RecyclerView.LayoutManager categoryLayoutManager, itemLayoutManager;
  private RecyclerView categoryList, itemList;
  /**
   * Cleared at the start of each category reply, then refilled in response order.
   */
  private ArrayList<Category2> categories = new ArrayList<>();
  /**
   * Filled in parallel with categories, one name and one categoryId per entry of the reply.
   */
  ArrayList<String> categoryNames = new ArrayList<>();

  public static final String TAG = BuyerSellerFragment.class.getName();
  ArrayList<Integer> categoryIds = new ArrayList<>();

  int catId, itemId, subCatId;
  CropAdapter itemAdapter;

  @Override
  public void releaseViews() {

  }

  @Override
  public void onFailure(String message) {
    // Failure reports from the MVP view contract are shown as a snackbar.
    showSnackbar(message);
  }

  @Override
  public void loadData() {
    popFragment(TAG);
  }

  /**
   * GETs the category list for the current user's phone number; the reply must be a JSON array of
   * objects with categoryName, categoryIdActual, categoryId and categoryImage.
   */
  public void loadCategories() {
    StringRequest categoryRequest =
        new StringRequest(
            Request.Method.GET,
            "http://203.0.113.10/fasalsalahgold/buyerseller/getsubcategorylist/2/" +
                getUserData().getPhoneNo(),

            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                try {
                  Log.d(TAG, "BuyerSellerApihttp://203.0.113.10/fasalsalahgold/buyerseller/getsubcategorylist/2/" + getUserData().getPhoneNo());
                  progressBar.setVisibility(View.VISIBLE);
                  categories.clear();

                  JSONArray jsonArray = null;
                  jsonArray = new JSONArray(response);

                  for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Category2 category = new Category2();
                    category.setName(jsonObject.getString("categoryName"));
                    categoryNames.add(jsonObject.getString("categoryName"));
                    // Each category keeps two ids: categoryIdActual as its id and categoryId as
                    // its category id.
                    category.setId(jsonObject.getInt("categoryIdActual"));
                    categoryIds.add(jsonObject.getInt("categoryId"));
                    category.setCategoryId(jsonObject.getInt("categoryId"));
                    category.setImage(jsonObject.getString("categoryImage"));
                    categories.add(category);
                  }
                  // The layout manager made in initViews is attached here, once the data is ready.
                  categoryList.setLayoutManager(categoryLayoutManager);
                  categoryList.setItemAnimator(new DefaultItemAnimator());
                  SellerCropAdapter sellerCropAdapter =
                      new SellerCropAdapter(getActivity(), categories, BuyerSellerFragment.this);
                  categoryList.setAdapter(sellerCropAdapter);
                  progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                  // Malformed JSON is only printed, so the grid keeps whatever it showed before.
                  e.printStackTrace();
                }
              }
            },
            new Response.ErrorListener() {

              @Override
              public void onErrorResponse(VolleyError error) {
                // Skips the toast and progress update when the fragment has already been detached.
                if (!isAdded()) return;
                Toast.makeText(
                        getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                    .show();

                progressBar.setVisibility(View.GONE);
              }
            });

    MyApplication.getRequestQueue(getActivity()).add(categoryRequest);
  }

  @Override
  public void initViews() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    {

      return inflater.inflate(R.layout.fragment_new_buyer__seller, container, false);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    Log.d("zzz", "Page" + TAG);
  }

  /**
   * Extras use the keys "itemId", "catId" and "subCatId"; name is not passed on.
   */
  public void openItemActivity(int itemId, int catId, int subCatId, String name) {
    Intent itemIntent = new Intent(getActivity(), BuyerItemActivity.class);
    itemIntent.putExtra("itemId", itemId);
    itemIntent.putExtra("catId", catId);
    itemIntent.putExtra("subCatId", subCatId);
    Log.d("ggg", "dataitem " + this.itemId + "cat id " + this.catId + "subCatId" + this.subCatId);
    startActivity(itemIntent);
  }

  /**
   * Note the argument order (subCatId, catId) differs from the URL path, which puts catId before
   * subCatId.
   */
  public void loadItems(final int subCatId, final int catId) {
    Log.d("zzz", "2");

    StringRequest itemRequest =
        new StringRequest(
            Request.Method.GET,
            "http://203.0.113.10/fasalsalahgold/buyerseller/getitemlist/" + catId + "/" + subCatId + "/" + getUserData().getPhoneNo(),
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                try {
                  Log.d(
                      TAG,
                      "temCategoryhttp://203.0.113.10/fasalsalahgold/buyerseller/getitemlist/"
                          + catId
                          + "/"
                          + subCatId
                          + "/"
                          +  getUserData().getPhoneNo());
                  progressBar.setVisibility(View.VISIBLE);
                  ArrayList<Category2> items = new ArrayList<>();
                  itemAdapter = new CropAdapter(getActivity(), items, BuyerSellerFragment.this);
                  JSONArray jsonArray = null;
                  Log.d("NewBuyerSeller", "onResponse: subcat id" + subCatId + "catId" + catId);
                  itemList.setVisibility(View.VISIBLE);
                  jsonArray = new JSONArray(response);

                  for (int i = 0; i < jsonArray.length(); i++) {
                    Category2 category = new Category2();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The item reply carries no category ids, so each item is stamped with the
                    // pair it was requested under.
                    category.setCategoryId(catId);
                    category.setSubCategoryId(subCatId);
                    category.setName(jsonObject.getString("itemName"));
                    category.setId(jsonObject.getInt("itemId"));
                    category.setImage(jsonObject.getString("itemImage"));
                    items.add(category);
                  }

                  // The category grid is hidden rather than cleared, so the two lists share the
                  // screen area.
                  categoryList.setVisibility(View.GONE);
                  itemList.setLayoutManager(itemLayoutManager);
                  itemList.setItemAnimator(new DefaultItemAnimator());
                  itemList.setAdapter(itemAdapter);
                  // Items were added to the list after the adapter was built, so the adapter is
                  // told to refresh.
                  itemAdapter.notifyDataSetChanged();
                  progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            },
            new Response.ErrorListener() {

              @Override
              public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Toast.makeText(
                        getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG)
                    .show();

                progressBar.setVisibility(View.GONE);
              }
            });

    MyApplication.getRequestQueue(getActivity()).add(itemRequest);
  }

  void initViews(View view) {

    progressBar = view.findViewById(R.id.buyerProgress);

    categoryList = view.findViewById(R.id.rv_seller_list);
    itemList = view.findViewById(R.id.rv_seller_Itremist);
    toolbar = view.findViewById(R.id.buyerSellerTool);
    toolbar.setTitle(getString(R.string.buyer_seller));
    toolbar.setTitleTextColor(Color.WHITE);
    toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));

    toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            loadData();
          }
        });

    // Each RecyclerView gets its own layout manager because a layout manager can be attached to
    // only one RecyclerView at a time.
    categoryLayoutManager = new GridLayoutManager(getActivity(), 3);
    // Decorations are added once here; adding them in a reply handler would stack extra spacing on
    // every load.
    categoryList.addItemDecoration(new SpacingItemDecoration(10, true));

    itemLayoutManager = new GridLayoutManager(getActivity(), 3);
    itemList.addItemDecoration(new SpacingItemDecoration(10, true));

    // Categories load as soon as the views exist, so the grid fills without any user action.
    loadCategories();
  }
}
