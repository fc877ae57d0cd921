/*
 * Shows the picture-in-picture editing menu of five image buttons and relays each tap to the
 * matching PipMenuListener method. All five buttons share this fragment as their click handler,
 * and onClick tells them apart by view id.
 */
package com.ralviria.foldergallery.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralviria.foldergallery.listener.PipMenuListener;
import com.videomaker.photovideos.pro.R;

public class PipMenuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The inflated layout must contain all five ids, because bindListeners calls a method on each
     * button.
     */
    private ImageView btnLayout, btnReplace, btnFilter, btnSticker, btnText;

    private PipMenuListener listener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mode = MODE_PIP_MENU;
        return inflater.inflate(R.layout.fragment_pip_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews must come before bindListeners, which uses every button that findViews looks
        // up.
        findViews(view);
        setupExtras();
        bindListeners();
    }

    private void bindListeners() {
        btnLayout.setOnClickListener(this);
        btnReplace.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnText.setOnClickListener(this);
    }

    private void setupExtras() {

    }

    private void findViews(View view) {
        btnLayout = view.findViewById(R.id.btn_piplayout);
        btnReplace = view.findViewById(R.id.btn_pip_replace);
        btnFilter = view.findViewById(R.id.btn_pip_filter);
        btnSticker = view.findViewById(R.id.btn_pip_sticker);
        btnText = view.findViewById(R.id.btn_pip_text);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps are ignored; an id outside the five buttons also matches no
        // case.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.btn_piplayout: {
                    listener.onLayoutButtonClick();
                }
                break;
                case R.id.btn_pip_replace: {
                    listener.onReplaceButtonClick();
                }
                break;
                case R.id.btn_pip_filter: {
                    listener.onFilterButtonClick();
                }
                break;
                case R.id.btn_pip_sticker: {
                    listener.onStickerButtonClick();
                }
                break;
                case R.id.btn_pip_text: {
                    listener.onTextButtonClick();
                }
                break;
            }
        }
    }

    /**
     * Returns this for chaining; the listener is read at click time, so it can be set before or
     * after the view exists.
     */
    public PipMenuFragment setListener(PipMenuListener listener) {
        this.listener = listener;
        return this;
    }
}
