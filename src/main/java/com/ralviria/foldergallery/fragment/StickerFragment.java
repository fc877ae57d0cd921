/*
 * Shows a horizontal list of sticker sets. Tapping a set opens an IconFragment holding that set's
 * entries, added on top in the container named by the caller and put on the back stack.
 * newInstance stores the sticker names, the editor callback and the container id straight into
 * fields; those fields have no other setter. The editor callback is passed on to each
 * IconFragment, not used here.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.ralviria.foldergallery.adapter.StickerAdapter;
import com.ralviria.foldergallery.adapter.icon.IconAdapter;
import com.ralviria.foldergallery.util.StickerData;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseFragment implements StickerAdapter.OnStickerClickListener {
    private RecyclerView stickerRecyclerView;
    private RelativeLayout bottomBar;
    /**
     * Passed on unchanged to every IconFragment this fragment opens.
     */
    private IconAdapter.OnItemClickListener editorCallback;

    private ArrayList<String> stickerNames;

    private void setupRecycler() {
        stickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerRecyclerView.setAdapter(new StickerAdapter(getActivity(), stickerNames).setListener(this));
    }

    private void bindViews() {
        // Inside onViewCreated, getView() already returns the inflated view, so these lookups
        // succeed there.
        stickerRecyclerView = getView().findViewById(R.id.sticker_rview);
        bottomBar = getView().findViewById(R.id.sticker_bottombar);
    }

    public static StickerFragment newInstance(Bundle extras,ArrayList<String> stickerNames,
                                    IconAdapter.OnItemClickListener editorCallback, int stickerContainerId) {
        StickerFragment fragment = new StickerFragment();
        // The id of a container in the layout owned by this fragment's FragmentManager;
        // IconFragments are added into it.
        fragment.containerId = stickerContainerId;
        fragment.editorCallback = editorCallback;
        fragment.stickerNames = stickerNames;
        fragment.setArguments(extras);
        return fragment;
    }

    private int containerId;
    private Bundle savedBundle;
    private AdView adView;

    /**
     * All setup happens in onViewCreated instead.
     */
    @Override
    public void setupContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupRecycler();
    }
    /**
     * Must only be called after onViewCreated; before that, bottomBar is still null.
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * A position outside 0 to 5 matches no case, so an IconFragment is still opened but with an
     * empty list. If the map has no entry for the key, get returns null and the size call throws.
     */
    @Override
    public void onStickerSelected(int position) {
        List<String> listSticker = new ArrayList<>();
        ArrayList<String> contentList = new ArrayList<>();
        // Sticker sets are keyed "sticker1".."sticker6" for positions 0..5
        switch (position+1) {
            case 0x1:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker1");
                // The entries are copied into a new list, so the IconFragment gets its own list
                // and not the one held in the shared map.
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
                break;
            case 0x2:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker2");
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
                break;
            case 0x3:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker3");
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
                break;
            case 0x4:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker4");
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
                break;
            case 0x5:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker5");
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
                break;
            case 0x6:
                listSticker.clear();
                contentList.clear();
                listSticker = StickerData.stickerMap.get("sticker6");
                for (int i = 0; i < listSticker.size(); i++) {
                    contentList.add(listSticker.get(i));
                }
            default:
                break;
        }

        // add rather than replace keeps this fragment under the new one, and the back-stack entry
        // lets the back key remove only the IconFragment.
        getFragmentManager()
                .beginTransaction()
                .add(containerId, IconFragment.newInstance(null, contentList, editorCallback))
                .addToBackStack(IconFragment.class.getSimpleName())
                .commit();
    }
}
