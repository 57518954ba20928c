/*
 * Shows a list of Day statistics as rows. The list view asks getCount for the row total and calls
 * getView for each position, which fills a row layout with that Day's date, download, profit and
 * sales values. The list given to the constructor is stored by reference and read on each call.
 */
package com.evnetia.android.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnetia.android.Models.Stats.Day;
import com.evnetia.android.R;

import java.util.List;

public class StatAdapter extends BaseAdapter {

    private Context context;
    private List<Day> days;

    public StatAdapter(Context context, List<Day> days) {
        this.context = context;
        this.days = days;
    }


    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh stat_list_item row is inflated on every call, replacing any convertView passed
        // in.
        convertView = View.inflate(context, R.layout.stat_list_item, null);

        TextView date, downloads, downloads_profit, referrals_profit, total_profit,sales_profit;
        date = convertView.findViewById(R.id.date);
        downloads = convertView.findViewById(R.id.downloads);
        downloads_profit = convertView.findViewById(R.id.downloads_profit);
        referrals_profit = convertView.findViewById(R.id.referrals_profit);
        sales_profit=convertView.findViewById(R.id.sales_profit);
        total_profit = convertView.findViewById(R.id.total_profit);

        Day data = days.get(position);
        date.setText(data.getDate());
        downloads.setText(data.getDownloads());
        downloads_profit.setText(data.getDownloadsProfit());
        referrals_profit.setText(data.getReferralsProfit());
        // Sales is parsed to a float and printed back, so "12.50" shows as "12.5" and "3" as
        // "3.0"; a non-numeric value makes parseFloat throw NumberFormatException.
        float sales=Float.parseFloat(data.getSales());
        sales_profit.setText(sales+"");
        total_profit.setText(data.getTotalProfit());

        return convertView;
    }
}
