/*
 * Offers buttons for editing a sticker: rotate left and right, four flips, and an opacity slider
 * opened in place of the bottom menu. Each edit button forwards to an IconEditListener, which
 * callers set through setListener or the public field; those buttons do nothing while it is null.
 * For opacity, an OpacityFragment seeded from the sticker replaces the menu container and reports
 * each user drag back here, and onOpacityChanged relays it to the same listener. newInstance puts
 * the sticker and its id in fields and the bundle in the arguments.
 */
package com.ralviria.foldergallery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videomaker.photovideos.pro.R;
import com.xiaopo.flying.sticker.Sticker;

public class MenuEditIconFragment extends BaseFragment implements View.OnClickListener, OpacityFragment.OpacityListener {
    private int stickerId;
    private Sticker sticker;
    public IconEditListener listener = null;
    public static MenuEditIconFragment newInstance(Bundle bundle, int stickerId, Sticker sticker) {
        MenuEditIconFragment fragment = new MenuEditIconFragment();
        fragment.stickerId = stickerId;
        fragment.setArguments(bundle);
        fragment.sticker = sticker;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_edit_icon, container, false);
    }

    @Override
    public void initViews() {
        // findView requires the inflated layout; all seven buttons share this fragment as their
        // click listener.
        bindButtons();
        noop();
    }
    private void noop() {
    }
    private void bindButtons() {
        findView(R.id.button_thug_life).setOnClickListener(this);
        findView(R.id.btn_rotate_left).setOnClickListener(this);
        findView(R.id.btn_rotate_right).setOnClickListener(this);
        findView(R.id.btn_flip_left).setOnClickListener(this);
        findView(R.id.btn_flip_right).setOnClickListener(this);
        findView(R.id.btn_flip_top).setOnClickListener(this);
        findView(R.id.btn_flip_down).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_thug_life:
                // The slider starts from the sticker's current value returned by getAlpha().
                OpacityFragment fragment = new OpacityFragment().setOpacity(sticker.getAlpha());
                fragment.setListener(this);
                // The slider replaces the whole bottom menu and goes on the back stack, so Back
                // brings this menu back; the entry name borrows IconFragment's class name.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_menu_bottom, fragment)
                        .addToBackStack(IconFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.btn_rotate_left:
                // Each edit button only calls through when a listener is set; nothing is queued
                // for later.
                if(listener != null)
                    listener.rotateLeft();
                break;
            case R.id.btn_rotate_right:
                if(listener != null)
                    listener.rotateRight();
                break;
            case R.id.btn_flip_left:
                if(listener != null)
                    listener.flipLeft();
                break;
            case R.id.btn_flip_right:
                if(listener != null)
                    listener.flipRight();
                break;
            case R.id.btn_flip_top:
                if(listener != null)
                    listener.flipTop();
                break;
            case R.id.btn_flip_down:
                if(listener != null)
                    listener.flipDown();
                break;
        }
    }

    /**
     * Returns this for chaining after newInstance.
     */
    public MenuEditIconFragment setListener(IconEditListener listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void onOpacityChanged(int opacity) {
        if(listener != null)
            listener.setOpacity(opacity);
    }

    /**
     * Implemented by the owner of the sticker; setOpacity receives slider values from 0 to 255.
     */
    public interface IconEditListener{
        void setOpacity(int opacity);
        void rotateLeft();
        void rotateRight();
        void flipLeft();
        void flipRight();
        void flipTop();
        void flipDown();
    }
}
