/*
 * Stand-in for EaseUI's EaseEmojiconMenu (no registry serves EaseUI), built in code: a grid of the
 * current group's emojis over a bar with a tab per group (those with an icon) and a delete key.
 * Root of the app's ease_layout_emojicon_menu, so it has the (Context, AttributeSet) constructor.
 */
package com.easemob.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;
import com.easemob.easeui.model.EaseDefaultEmojiconDatas;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private GridView grid;

    public EaseEmojiconMenu(Context context) {
        this(context, null);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the panel; null means the default emoji set. */
    public void init(List<EaseEmojiconGroupEntity> groups) {
        if (groups == null) {
            // The default group gets icon 0, so no tab is made for it here, while EaseUI gives it
            // an icon tab.
            groups = Collections.singletonList(
                    new EaseEmojiconGroupEntity(0, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        }
        grid = new GridView(getContext());
        // All of a group's emojis share one scrolling grid in this stub; EaseUI splits them into
        // pages of a ViewPager.
        grid.setNumColumns(7);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onExpressionClicked((EaseEmojicon) parent.getItemAtPosition(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));

        LinearLayout bar = new LinearLayout(getContext());
        for (final EaseEmojiconGroupEntity group : groups) {
            if (group.getIcon() != 0) {
                ImageView tab = new ImageView(getContext());
                tab.setImageResource(group.getIcon());
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showGroup(group);
                    }
                });
                bar.addView(tab, new LayoutParams(dp(48), dp(40)));
            }
        }
        TextView delete = new TextView(getContext());
        delete.setText("\u232B");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
        bar.addView(new View(getContext()), new LayoutParams(0, dp(40), 1));
        bar.addView(delete, new LayoutParams(dp(48), dp(40)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showGroup(groups.get(0));
    }

    private void showGroup(EaseEmojiconGroupEntity group) {
        grid.setAdapter(new ArrayAdapter<EaseEmojicon>(getContext(), 0, group.getEmojiconList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                cell.setText(getItem(position).getGlyph());
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                cell.setGravity(Gravity.CENTER);
                return cell;
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
