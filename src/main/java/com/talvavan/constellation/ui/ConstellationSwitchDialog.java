/*
 * Dialog that shows the twelve zodiac signs in a three-column grid and saves the one the user
 * taps. The constructor reads the saved index and a "chosen before" flag from default
 * SharedPreferences, builds one model per icon with the matching name, and marks the saved sign
 * only if a choice was ever saved. A tap marks the new tile, writes the index, sets the flag,
 * pushes the name into a static LiveData, dismisses and calls the listener. getCurrentCons reads
 * the same preference key, so both paths agree on the current sign.
 */
package com.talvavan.constellation.ui;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.ConstellApplication;
import com.talvavan.constellation.R;
import com.talvavan.constellation.data.ConsSwitchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星座dialog
 */

public class ConstellationSwitchDialog extends BaseDialog {
    private SharedPreferences prefs;

    private RecyclerView recyclerView;

    /**
     * Sign names from cons_name_list, indexed in the same order as iconResIds.
     */
    private String[] names;

    private List<ConsSwitchModel> models = new ArrayList<>();
    private SwitchAdapter adapter;

    private OnSwitchListener listener;

    /**
     * Index of the chosen sign, starting from the saved value and changed by taps.
     */
    private int selectedIndex = 0;

    /**
     * False until the first successful save; while false, no tile is shown as selected and the
     * dialog cannot be cancelled.
     */
    private boolean hasSavedSelection;

    /**
     * Icon per sign; position i must match entry i of cons_name_list, since both are read with the
     * same index and that index is what gets saved.
     */
    public static int[] iconResIds = {
            R.drawable.cons_ic_baiyang,
            R.drawable.cons_ic_jinniu,
            R.drawable.cons_ic_shuangzi,
            R.drawable.cons_ic_juxie,
            R.drawable.cons_ic_shizi,
            R.drawable.cons_ic_chunv,
            R.drawable.cons_ic_tianping,
            R.drawable.cons_ic_tianxie,
            R.drawable.cons_ic_sheshou,
            R.drawable.cons_ic_mojie,
            R.drawable.cons_ic_shuiping,
            R.drawable.cons_ic_shuangyu
    };

    /**
     * Shared by every dialog instance and by getCurrentCons, so observers see a change from
     * whichever dialog saved it.
     */
    private static final MutableLiveData<String> currentCons = new MutableLiveData<>();

    /**
     * The name of the sign chosen last, as the preferences hold it (the first sign until a choice
     * is saved).
     */
    public static LiveData<String> getCurrentCons() {
        // Re-reads the preference on each call and sets the value; LiveData.setValue must run on
        // the main thread.
        Context app = ConstellApplication.getInstance();
        int index = PreferenceManager.getDefaultSharedPreferences(app).getInt("selectConsIndex", 0);
        currentCons.setValue(app.getResources().getStringArray(R.array.cons_name_list)[index]);
        return currentCons;
    }

    public ConstellationSwitchDialog(Activity context) {
        super(context);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.selectedIndex = prefs.getInt("selectConsIndex", 0);
        this.hasSavedSelection = prefs.getBoolean("selectConsIndexFirst", false);
        // Until a constellation has been chosen once, the dialog cannot be dismissed
        if (!hasSavedSelection) {
            setCancelable(false);
        }

        this.names = context.getResources().getStringArray(R.array.cons_name_list);
        for (int i = 0; i < ConstellationSwitchDialog.iconResIds.length; i++) {
            ConsSwitchModel model = new ConsSwitchModel();
            model.setResPic(ConstellationSwitchDialog.iconResIds[i]);
            model.setTitle(names[i]);
            // On first run the saved index defaults to 0 but hasSavedSelection is false, so no
            // tile is highlighted yet.
            if (i == selectedIndex && hasSavedSelection) {
                model.setIsSelect(true);
            }
            models.add(model);
        }

        setContentView(R.layout.cons_dialog_switchcons);

        this.recyclerView = (RecyclerView) findViewById(R.id.cons_switch_rv);
        // Three columns, so the twelve signs lay out as four rows.
        this.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        this.adapter = new ConstellationSwitchDialog.SwitchAdapter();
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchListener {
        void onSwitch(int index, String title);
    }

    private class SwitchAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return models.size();
        }

        public SwitchViewHolder createSwitchHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cons_list_item_switch, parent, false);
            return new SwitchViewHolder(view);
        }

        /**
         * Binds one tile: icon, name and the selected or unselected background, plus the click
         * that makes this sign the choice.
         */
        public void bindItem(SwitchViewHolder viewHolder, final int position) {
            final ConsSwitchModel item = models.get(position);

            viewHolder.icon.setImageResource(item.getResPic());
            viewHolder.title.setText(item.getTitle());
            if (item.getIsSelect()) {
                viewHolder.background.setBackgroundResource(R.drawable.cons_ic_select);
            } else {
                viewHolder.background.setBackgroundResource(R.drawable.cons_ic_noselect);
            }

            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already saved sign does nothing; before any save, even tapping
                    // index 0 goes through so it gets stored.
                    if (selectedIndex == position && hasSavedSelection) {
                        return;
                    }

                    selectedIndex = position;

                    // Clears every other tile so that only one is marked, then redraws the whole
                    // grid.
                    for (int i = 0; i < models.size(); i++) {
                        ConsSwitchModel model = models.get(i);
                        if (selectedIndex == i) {
                            model.setIsSelect(true);
                        } else {
                            model.setIsSelect(false);
                        }
                    }

                    SwitchAdapter.this.notifyDataSetChanged();

                    // With no listener set, the tile is highlighted but nothing is saved and the
                    // dialog stays open.
                    if (listener != null) {
                        // commit() writes synchronously and reports success; the flag, the
                        // LiveData update and the dismissal only follow a successful write.
                        if (prefs.edit().putInt("selectConsIndex", selectedIndex).commit()) {
                            prefs.edit().putBoolean("selectConsIndexFirst", true).apply();
                            currentCons.setValue(item.getTitle());

                            // Dismisses first, so the listener runs with the dialog already
                            // closing.
                            dismiss();
                            listener.onSwitch(selectedIndex, item.getTitle());
                        }
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createSwitchHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((SwitchViewHolder) holder, position);
        }

        class SwitchViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            TextView title;
            FrameLayout background;

            public SwitchViewHolder(View itemView) {
                super(itemView);

                background = (FrameLayout) itemView.findViewById(R.id.cons_switch_item_bg);
                icon = (ImageView) itemView.findViewById(R.id.cons_switch_item_pic);
                title = (TextView) itemView.findViewById(R.id.cons_switch_item_name);
            }
        }
    }
}
