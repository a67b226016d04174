// Stand-in for JDAddressSelector (chihane.jdaddressselector): province/city/county/street tabs over one list, fed by an AddressProvider, not the real library.
package chihane.jdaddressselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class AddressSelector {
    private static final int PROVINCE = 0, CITY = 1, COUNTY = 2, STREET = 3;

    private final Context context;
    private final LinearLayout root;
    private final TextView[] tabs = new TextView[4];
    private final ListView listView;
    private final ProgressBar progress;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<List<?>> lists = new ArrayList<>();
    private final Object[] selected = new Object[4];
    private final int[] requests = new int[4];
    private final ItemAdapter adapter = new ItemAdapter();
    private final int accent;
    private int level;
    private AddressProvider provider;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this.context = context;
        for (int i = 0; i < 4; i++) lists.add(null);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, 0xffe4393c);
        a.recycle();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xff333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title, new LinearLayout.LayoutParams(-1, dp(48)));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(tabRow);
        for (int i = 0; i < 4; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lists.get(index) != null) {
                        level = index;
                        refresh();
                    }
                }
            });
            tabs[i] = tab;
            tabRow.addView(tab, new LinearLayout.LayoutParams(-2, dp(40)));
        }
        root.addView(scroll, new LinearLayout.LayoutParams(-1, -2));
        View line = new View(context);
        line.setBackgroundColor(0xffe8e8e8);
        root.addView(line, new LinearLayout.LayoutParams(-1, 1));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(32), dp(32));
        plp.gravity = Gravity.CENTER_HORIZONTAL;
        plp.topMargin = dp(8);
        root.addView(progress, plp);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1f));
        refresh();
    }

    private int dp(float v) {
        return (int) (v * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public View getView() {
        return root;
    }

    public void setAddressProvider(AddressProvider provider) {
        this.provider = provider;
        for (int i = 0; i < 4; i++) {
            lists.set(i, null);
            selected[i] = null;
        }
        level = PROVINCE;
        retrieve(PROVINCE, 0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void retrieve(final int target, int parentId) {
        // Unlike the real selector, which falls back to a built-in provider backed by its bundled
        // database, this stub has no default provider. If setAddressProvider is never called, no
        // level is ever requested and the list stays empty.
        if (provider == null) return;
        final int token = ++requests[target];
        progress.setVisibility(View.VISIBLE);
        switch (target) {
            case PROVINCE:
                provider.provideProvinces(new AddressProvider.AddressReceiver<Province>() {
                    @Override
                    public void send(List<Province> data) {
                        deliver(target, token, data);
                    }
                });
                break;
            case CITY:
                provider.provideCitiesWith(parentId, new AddressProvider.AddressReceiver<City>() {
                    @Override
                    public void send(List<City> data) {
                        deliver(target, token, data);
                    }
                });
                break;
            case COUNTY:
                provider.provideCountiesWith(parentId, new AddressProvider.AddressReceiver<County>() {
                    @Override
                    public void send(List<County> data) {
                        deliver(target, token, data);
                    }
                });
                break;
            default:
                provider.provideStreetsWith(parentId, new AddressProvider.AddressReceiver<Street>() {
                    @Override
                    public void send(List<Street> data) {
                        deliver(target, token, data);
                    }
                });
        }
    }

    private void deliver(final int target, final int token, List<?> data) {
        final List<Object> copy = data == null ? new ArrayList<>() : new ArrayList<Object>(data);
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                if (token != requests[target]) return;
                progress.setVisibility(View.GONE);
                if (copy.isEmpty() && target != PROVINCE) {
                    finish();
                    return;
                }
                lists.set(target, copy);
                level = target;
                refresh();
                listView.setSelection(0);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) apply.run();
        else handler.post(apply);
    }

    private void select(int position) {
        List<?> list = lists.get(level);
        if (list == null || position >= list.size()) return;
        Object item = list.get(position);
        selected[level] = item;
        for (int i = level + 1; i < 4; i++) {
            selected[i] = null;
            lists.set(i, null);
            requests[i]++;
        }
        refresh();
        if (level == STREET) finish();
        else retrieve(level + 1, idOf(item));
    }

    private void finish() {
        refresh();
        if (listener != null) {
            listener.onAddressSelected((Province) selected[PROVINCE], (City) selected[CITY], (County) selected[COUNTY], (Street) selected[STREET]);
        }
    }

    private void refresh() {
        for (int i = 0; i < 4; i++) {
            TextView tab = tabs[i];
            if (selected[i] != null) {
                tab.setText(nameOf(selected[i]));
                tab.setVisibility(View.VISIBLE);
            } else if (i == level || (i > 0 && selected[i - 1] != null && lists.get(i) != null)) {
                tab.setText("请选择");
                tab.setVisibility(View.VISIBLE);
            } else {
                tab.setVisibility(View.GONE);
            }
            tab.setTextColor(i == level ? accent : 0xff333333);
        }
        adapter.notifyDataSetChanged();
    }

    private static int idOf(Object item) {
        if (item instanceof Province) return ((Province) item).id;
        if (item instanceof City) return ((City) item).id;
        if (item instanceof County) return ((County) item).id;
        if (item instanceof Street) return ((Street) item).id;
        return 0;
    }

    private static String nameOf(Object item) {
        String name = null;
        if (item instanceof Province) name = ((Province) item).name;
        else if (item instanceof City) name = ((City) item).name;
        else if (item instanceof County) name = ((County) item).name;
        else if (item instanceof Street) name = ((Street) item).name;
        return name == null ? "" : name;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            List<?> list = lists.get(level);
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            if (convertView == null) {
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setPadding(dp(16), 0, dp(16), 0);
                tv.setMinHeight(dp(44));
            }
            Object item = getItem(position);
            tv.setText(nameOf(item));
            tv.setTextColor(item == selected[level] ? accent : 0xff333333);
            return tv;
        }
    }
}
