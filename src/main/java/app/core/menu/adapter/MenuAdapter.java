/*
 * Adapts the item list of one MenuData to a list view, one TextView row per item. A row is
 * inflated or reused and then restyled from the current theme each time it is bound. Because the
 * adapter reads the MenuData's list directly, it shows whatever that list holds at bind time.
 */
package app.core.menu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.R;
import app.core.config.AppConfig;
import app.core.config.SiteTheme;
import app.core.menu.model.MenuData;
import app.core.tag.MenuTag;

/**
 * One row per menu item, in the theme's colours. A drawer row keeps its MenuTag under the
 * left_drawer_list key, a popup row as its plain tag.
 */
public class MenuAdapter extends BaseAdapter {

    private final MenuData menuData;
    private final boolean drawer;

    public MenuAdapter(MenuData menuData, boolean drawer) {
        this.menuData = menuData;
        this.drawer = drawer;
    }

    @Override
    public int getCount() {
        return menuData.getItems().size();
    }

    @Override
    public MenuTag getItem(int position) {
        return menuData.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is assumed to be a TextView inflated from menu_item; any other view makes
        // this cast throw.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false));
        MenuTag tag = getItem(position);
        row.setText(tag.title);
        // The theme is read on every bind, so rows drawn after a theme arrives take its colours.
        // With no theme yet, a recycled row keeps the colours it had before.
        SiteTheme theme = AppConfig.getTheme();
        if (theme != null) {
            row.setTextColor(theme.navLinkColor);
            row.setBackgroundColor(theme.navBackgroundColor);
            // setTextSize(float) takes sp, which is the unit SiteTheme uses for fontSize.
            row.setTextSize(theme.fontSize);
        }
        if (drawer) {
            row.setTag(R.id.left_drawer_list, tag);
        } else {
            row.setTag(tag);
        }
        return row;
    }
}
