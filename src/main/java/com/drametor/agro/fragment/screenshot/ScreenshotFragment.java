/*
 * Reads two file-path arguments in onCreate and shows the first one with Glide once the view
 * exists. The share button sends the second path as a FileProvider content URI in an ACTION_SEND
 * intent. "image_url" and "share_url" are separate arguments, so the previewed file and the shared
 * file may differ. The toolbar's back icon goes through loadData, which pops this fragment by its
 * tag.
 */
package com.drametor.agro.fragment.screenshot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.drametor.agro.R;
import com.drametor.agro.base.BaseFragment;

import java.io.File;

/**
 * Previews a saved screenshot ("image_url", a file path) and shares the file at "share_url".
 */
public class ScreenshotFragment extends BaseFragment {

    /**
     * Holds the class name; loadData passes it to popFragment, so this fragment must be added
     * under the same name for back navigation to remove it.
     */
    public static final String fragmentTag = ScreenshotFragment.class.getName();

    private String imageUrl, shareUrl;

    @Override
    public void loadData() {
        popFragment(fragmentTag);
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
        // The arguments are read once here, so both paths are set before onViewCreated uses them.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("image_url");
            shareUrl = getArguments().getString("share_url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_screenshot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = setupToolbar(view);
        toolbar.setTitle(getString(R.string.screenshot));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        ImageView imageView = view.findViewById(R.id.screenshot_image);
        Glide.with(imageView.getContext()).load(new File(imageUrl)).into(imageView);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // A content URI is sent instead of a file path so the receiving app can open the
                // file. The authority must match a provider the app declares, and the file must
                // lie under one of that provider's configured paths, or getUriForFile throws
                // IllegalArgumentException.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                        "com.drametor.agro.provider", new File(shareUrl)));
                // Grants the app that handles the intent temporary read access to that one URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(shareIntent);
            }
        });
    }
}
