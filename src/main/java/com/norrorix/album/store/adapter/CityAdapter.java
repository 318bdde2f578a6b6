/*
 * Binds a list of CityInfo rows for a province, city and district picker, and on each tap decides
 * whether to open a deeper CityActivity level or to close the picker. The tap handler reads the
 * tapped row's code and name and asks CityDao for child entries. How many come back picks one of
 * three navigation helpers. Each helper first resets the four "haschoose…" values through DiyData
 * and then writes the chosen province or city. The screens share the picker's result through these
 * stored values, not through returned intent data.
 */
package com.norrorix.album.store.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorix.album.store.R;
import com.norrorix.album.store.a.CityActivity;
import com.norrorix.album.store.a.ProvinceActivity;
import com.norrorix.album.store.db.CityDao;
import com.norrorix.album.store.db.CityInfo;
import com.norrorix.album.store.db.SharedPreferenceUtil;
import com.norrorix.album.store.utils.DiyData;

import java.util.ArrayList;

/**
 * 城市3级列表适配器
 *
 */
public class CityAdapter extends BaseAdapter {

    private Activity activity;// 上下文
    private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
    /**
     * Title view of the hosting activity, looked up once here. Its text is forwarded as
     * "curActivityName" when a deeper level opens, so the activity's layout must already contain
     * R.id.title_text when the adapter is built.
     */
    private TextView tView;
    /**
     * Value 1 runs the drill-down logic in ItemclickImpl. Value 2 treats a tap as the final pick
     * and closes this screen and ProvinceActivity. Any other value makes taps do nothing.
     */
    private int type; // 用于判断是哪个界面的city
    private CityDao cityDao;
    private DiyData diyData;

    public CityAdapter(int type, Activity activity, ArrayList<CityInfo> cityList) {
        this.type = type;
        this.activity = activity;
        this.cityList = cityList;
        tView = (TextView) activity.findViewById(R.id.title_text);
        cityDao = CityDao.getInstan(activity);
        diyData = new DiyData();
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_city_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(cityList.get(position).name.toString().trim());
        // A new listener is attached on every bind, so a recycled row always carries its current
        // position, not the one it was first inflated for.
        vh.item_layout.setOnClickListener(new ItemclickImpl(position));
        return convertView;
    }

    /**
     * 中间变量
     *
     */
    class ViewHolder {
        public TextView name;
        public RelativeLayout item_layout;
    }

    class ItemclickImpl implements View.OnClickListener {

        private int position;

        public ItemclickImpl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String pcode = cityList.get(position).code;
            final String name = cityList.get(position).name;
            ArrayList<CityInfo> cityLists = new ArrayList<CityInfo>();
            switch (type) {
                case 1:
                    cityLists.clear();
                    // Children of the tapped entry. Their count picks the branch below.
                    cityLists = cityDao.getCitys(pcode, name, activity);

                    final int size = cityLists.size();
                    // With no children, the district lookup falls back to the city code and name
                    // saved earlier. If either saved value is empty, the picker closes with just
                    // the tapped name as province.
                    if (size == 0) {
                        String cityname = diyData.getCity(activity, "haschoosecityname", "haschoosecityname");
                        String citycode = diyData.getCity(activity, "haschoosecitycode", "haschoosecitycode");

                        if (citycode.length() != 0 && cityname.length() != 0) {
                            cityLists.clear();
                            cityLists = cityDao.getDistricts(citycode, cityname, activity);
                            if (cityLists.size() > 1) {
                                IntentActivityToCityActivity(name, cityLists);
                            } else if (cityLists.size() == 0) {
                                BackActivity(name);
                            }
                        } else {
                            BackActivity(name);
                        }
                    }  // 如果 2级列表只有一条数据，证明没有3级列表
                    else if (size > 3) {
                        // More than three children are shown directly as the next level.
                        IntentActivityToCityActivity(name, cityLists);
                    } else if (size == 1) {
                        // Exactly one child means there is no deeper level, so the tapped name is
                        // saved as the province and this screen closes.
                        BackActivity(name);
                    } else if (size == 2 || size == 3) {
                        // With two or three children, this level is skipped and the districts of
                        // the first child are shown instead. For example, children [A, B] open the
                        // districts of A under the tapped name.
                        String code = cityLists.get(0).code;
                        String names = cityLists.get(0).name;
                        cityLists.clear();
                        cityLists = cityDao.getDistricts(code, names, activity);
                        IntentActivityToCityActivity(name, cityLists);
                    }
                    break;
                case 2:
                    // In the final-level screen any tap ends the whole picker with this name as
                    // the city.
                    BackAllActivity(name);
                    break;
            }
        }

    }

    /**
     * 此方法用于跳转到3级CityActivity
     *
     */
    void IntentActivityToCityActivity(String prvincename, ArrayList<CityInfo> cityLists) {
        // Clears any earlier province and city choice and the stored city, then records the tapped
        // name as "province". It then opens CityActivity with the title text and the list as
        // extras. The ArrayList extra is serialized, so its CityInfo items must be serializable at
        // runtime.
        Intent intent = new Intent();
        diyData.insertCity(activity, "haschooseprovincename", "haschooseprovincename", "");
        diyData.insertHasChooseCityPosition(activity, "haschooseprovincecode", "haschooseprovincecode", "-1");
        diyData.insertCity(activity, "haschoosecityname", "haschoosecityname", "");
        diyData.insertHasChooseCityPosition(activity, "haschoosecitycode", "haschoosecitycode", "-1");

        diyData.insertCity(activity, "city", "city", "");
        diyData.insertCity(activity, "province", "province", prvincename);
        intent.setClass(activity, CityActivity.class);
        intent.putExtra("curActivityName", tView.getText().toString().trim());
        intent.putExtra("cityList", cityLists);
        activity.startActivity(intent);
        // The slide-left transition must follow startActivity to apply to this launch.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 此方法为回退所有同意里界面
     *
     */
    void BackAllActivity(String cityname) {
        // Marks the pick done through "ischoosecity" and stores the name as "city". It then closes
        // both this screen and the province screen, so ProvinceActivity.intance must be non-null
        // here or the last call throws.
        diyData.insertCity(activity, "haschooseprovincename", "haschooseprovincename", "");
        diyData.insertHasChooseCityPosition(activity, "haschooseprovincecode", "haschooseprovincecode", "-1");
        diyData.insertCity(activity, "haschoosecityname", "haschoosecityname", "");
        diyData.insertHasChooseCityPosition(activity, "haschoosecitycode", "haschoosecitycode", "-1");
        SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ischoosecity", true);

        diyData.insertCity(activity, "city", "city", cityname);
        activity.finish();

        ProvinceActivity.intance.finish();
    }

    /**
     * 此回退为回到2级界面
     *
     */
    void BackActivity(String name) {
        // Like BackAllActivity, but stores the name as "province" with an empty "city" and closes
        // only this screen, leaving the previous level on the stack.
        diyData.insertCity(activity, "haschooseprovincename", "haschooseprovincename", "");
        diyData.insertHasChooseCityPosition(activity, "haschooseprovincecode", "haschooseprovincecode", "-1");
        diyData.insertCity(activity, "haschoosecityname", "haschoosecityname", "");
        diyData.insertHasChooseCityPosition(activity, "haschoosecitycode", "haschoosecitycode", "-1");
        SharedPreferenceUtil.getInstance().setBooleanValue(activity, "ischoosecity", true);

        diyData.insertCity(activity, "province", "province", name);
        diyData.insertCity(activity, "city", "city", "");

        activity.finish();
    }

}
