/*
 * Shows shop contacts passed in the arguments under "SHOP_LIST" and lets the user call one or
 * share several. Tapping a shop builds an ACTION_CALL intent in callIntent and either starts it or
 * first asks for CALL_PHONE, in which case onRequestPermissionsResult places the call. When the
 * adapter reports that selection started, the toolbar is swapped for a share bar holding a
 * select-all checkbox, a close icon and a share icon. Sharing joins the selected shops one per
 * line and sends them as plain text with a forwarding message.
 */
package com.drametor.agro.fragment.shops;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;
import com.drametor.agro.component.itemDecorator.SpaceItemDecoration;
import com.drametor.agro.fragment.shops.adapter.ShopAdapter;
import com.drametor.agro.model.ShopContact;

import java.util.ArrayList;

public class ShopListFragment extends BaseFragment {

    public static final String TAG = ShopListFragment.class.getName();
    private RecyclerView shopRecyclerView;
    private ImageView closeMultiSelectIcon, shareIcon;
    private CheckBox selectAllCheckBox;
    private ConstraintLayout shareLayout;
    /**
     * Stays null if the arguments lack "SHOP_LIST", and is handed to the adapter as is.
     */
    private ArrayList<ShopContact> shops;
    /**
     * Last call built by a tap, kept so it can be placed once the permission answer arrives.
     */
    private Intent callIntent;

    @Override
    public void loadData() {
        popFragment(TAG);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void releaseViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null && getArguments().containsKey("SHOP_LIST")){
            shops = getArguments().getParcelableArrayList("SHOP_LIST");
        }
        if (savedInstanceState != null) callIntent = savedInstanceState.getParcelable("callIntent");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // a call waiting for CALL_PHONE is still placed when the grant reaches the rebuilt screen
        outState.putParcelable("callIntent", callIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_list, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode){
            case 2001:
                // Checks CALL_PHONE again besides the grant result before starting the stored
                // call.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)){
                    getActivity().startActivity(callIntent);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.shop));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        bindViews(view);
    }

    private void bindViews(View view){
        shopRecyclerView = view.findViewById(R.id.rv_shop_list);
        closeMultiSelectIcon = view.findViewById(R.id.iv_close_multi_select);
        shareIcon = view.findViewById(R.id.iv_share);
        selectAllCheckBox = view.findViewById(R.id.cb_select);
        shareLayout = view.findViewById(R.id.share_layout);
        shopRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final ShopAdapter shopAdapter = new ShopAdapter(getActivity(), shops, new ShopAdapter.ShopSelectionListener() {
            @Override
            public void onShopClicked(ShopContact shopContact) {
               // The shop's contact string becomes a tel: URI for ACTION_CALL.
               String number = String.format("tel: %s", shopContact.getContact());
               callIntent = new Intent(Intent.ACTION_CALL);
               callIntent.setData(Uri.parse(number));
                // Null means no installed app handles the call, so a message is shown instead.
                if (callIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    if ((ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                2001);
                    } else {
                        getActivity().startActivity(callIntent);
                    }
                }
                else
                {
                    showSnackbar(getString(R.string.application_not_found));
                }
            }

            @Override
            public void onSelectionStarted() {
                toolbar.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectionChanged(boolean isChecked, int selectedCount) {
                // The select-all box mirrors the adapter's state, and its label carries the count,
                // e.g. three selected shops show "Select All (3)".
                selectAllCheckBox.setChecked(isChecked);
                selectAllCheckBox.setText("Select All (" + String.valueOf(selectedCount) + ")");
            }
        });
        shopRecyclerView.setAdapter(shopAdapter);
        shopRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
        closeMultiSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves selection mode: hides the share bar, unchecks select-all, tells the
                // adapter and brings the toolbar back.
                shareLayout.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                if(shopRecyclerView != null && shopRecyclerView.getAdapter() != null){
                    if(shopRecyclerView.getAdapter() instanceof ShopAdapter) {
                        ((ShopAdapter) shopRecyclerView.getAdapter()).setSelectionMode(false);
                    }
                }
                toolbar.setVisibility(View.VISIBLE);
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shopRecyclerView != null && shopRecyclerView.getAdapter() != null){
                    if(shopRecyclerView.getAdapter() instanceof ShopAdapter) {
                        // Checking selects every shop; unchecking calls setSelectionMode(true)
                        // instead. Either way the label is refreshed from the adapter's selected
                        // list.
                        if(selectAllCheckBox.isChecked()){
                            ((ShopAdapter) shopRecyclerView.getAdapter()).selectAll();
                        }else{
                            ((ShopAdapter) shopRecyclerView.getAdapter()).setSelectionMode(true);
                        }
                        selectAllCheckBox.setText("Select All (" + String.valueOf(((ShopAdapter) shopRecyclerView.getAdapter()).getSelectedShops().size()) + ")");
                    }
                }
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shopRecyclerView != null && shopRecyclerView.getAdapter() != null){
                    if(shopRecyclerView.getAdapter() instanceof ShopAdapter) {
                       final ArrayList<ShopContact> selectedShops = ((ShopAdapter) shopRecyclerView.getAdapter()).getSelectedShops();
                        if(selectedShops != null && selectedShops.size() > 0){
                            // Each shop's toString forms one line, e.g. two shops give two lines
                            // followed by a blank line and the forwarding message.
                            String list = TextUtils.join("\n", selectedShops);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,  list + "\n\n" + getString(R.string.forwarded_message));
                            shareIntent.setType("text/plain");
                            startActivity(shareIntent);
                            showSnackbar(list);
                        }else{
                            showSnackbar("Please select at least one shop for sharing");
                        }
                    }
                }
            }
        });
    }
}
