/*
 * Hands out accessibility announcement strings from the Resources of the Context given at
 * construction. Each getter returns one string resource, and two of them fill a format resource
 * with two integers through String.format.
 */
package com.samsung.accessory.beansmgr.util;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.accessory.beansmgr.R;

public class TalkbackUtils {
    private Resources rs;

    /**
     * Keeps only the Resources object; every getter reads from it, so one instance can serve any
     * number of calls.
     */
    public TalkbackUtils(Context context) {
        rs = context.getResources();
    }
    public String  tbTitleString( )
    {
        return rs.getString(R.string.tb_title);
    }
    public String  tbListString( )
    {
        return rs.getString(R.string.tb_list);
    }
    public String  tbHeaderString( )
    {
        return rs.getString(R.string.tb_header);
    }
    public String  tbButtonString( )
    {
        return rs.getString(R.string.tb_button);
    }
    public String  tbDrawer_menu_String( )
    {
        return rs.getString(R.string.tb_drawer_menu);
    }
    public String  tbTapString( )
    {
        return rs.getString(R.string.tb_tap);
    }
    
    public String  tbTick_box_String( )
    {
        return rs.getString(R.string.tb_tick_box);
    }

    public String  tbExpandable_listString( )
    {
        return rs.getString(R.string.tb_ex_list);
    }

    public String  tbAlertString( ) {
        return rs.getString(R.string.tb_alert);
    }

    public String  tbEdit_box_String( )
    {
        return rs.getString(R.string.tb_edit_box);
    }

    public String  tbDouble_tap_to_open_String( )
    {
        return rs.getString(R.string.tb_dt_open);
    }

    public String  tbSelectedString( )
    {
        return rs.getString(R.string.tb_selected);
    }

    public String  tbNot_selected_String( )
    {
        return rs.getString(R.string.tb_n_selected);
    }

    public String  tbTickedString( )
    {
        return rs.getString(R.string.tb_ticked);
    }

    public String  tbNot_ticked_String( )
    {
        return rs.getString(R.string.tb_n_ticked);
    }

    public String  tbDouble_tap_to_expand_String( )
    {
        return rs.getString(R.string.tb_dt_expand_list);
    }

    public String  tbEnter_name_String( ) {
        return rs.getString(R.string.tb_enter_name);
    }

    public String  tbEditing_String( ) {
        return rs.getString(R.string.tb_edting);
    }

    /**
     * The row and column are passed to the format resource in that order, so its first and second
     * placeholders receive them; String.format uses the default locale for the numbers.
     */
    public String  tbRow_column_String(int row, int column) {
        return (String.format(rs.getString(R.string.tb_row_col), row, column));
    }

    /**
     * cuntab and tab are passed to the format resource in that order, so its first and second
     * placeholders receive them.
     */
    public String tbtab_String(int cuntab, int tab) {
        return (String.format(rs.getString(R.string.tb_1_tab_2), cuntab, tab));
    }

    public String tbPrevious_String( ) {
        return rs.getString(R.string.tb_previous);
    }

    public String tbNext_String( ) {
        return rs.getString(R.string.tb_next);
    }
}
