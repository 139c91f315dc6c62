/*
 * Builds the default homepage card lists for sport types 1, 3 and 4 and validates the cached list
 * kept in App. checkAndInitItems reads the sport type and cached items, checks the count for that
 * type, then checks that no type repeats and that the types come from the allowed set. When a
 * check fails, it stores the matching default list back through setHomepageItems. The default
 * builders write their new list into the static items field and return that same list.
 */
package com.sydatix.activity.homepage;

import android.util.Log;

import com.sydatix.App;

import java.io.PrintStream;
import java.util.ArrayList;

public class HomeItemManager {

    /**
     * Overwritten by every default builder call, so it holds the last list built.
     */
    private static ArrayList<HomeFragmentItem> items;


    //  各版本Item的数量
    public static int countForType1 = 12;            //版本1
    /**
     * Each count matches its default builder: defaultItemsFull adds 12 items and defaultItemsType4
     * adds 8, so a freshly reset list passes the size check.
     */
    public static int countForType3 = 12;            //版本3 和 版本1一样
    public static int countForSpare = 12;            //备用1
    public static int countForType4 = 8;             //版本4
    public static int countForSpare2 = 8;           //备用2

    //  检查时允许出现的Item类型
    public static int[] itemOrder = {10, 8, 0, 1, 2, 3, 4, 20};
    //  版本1和3检查时允许出现的Item类型
    private static final int[] itemOrderFull = {10, 8, 0, 1, 2, 3, 4, 6, 5, 7, 9, 20};


    //  首页默认的展示项目, 两个默认模式一样的
    public static ArrayList<HomeFragmentItem> defaultItemsType1() {
        // Types 1 and 3 share the same twelve-card default.
        return defaultItemsFull();
    }

    public static ArrayList<HomeFragmentItem> defaultItemsType3() {
        return defaultItemsFull();
    }

    //  返回全部启用的12个Item,用于中的版本1和3
    public static ArrayList<HomeFragmentItem> defaultItemsFull() {
        // Positions equal the type values here except for type 20, which gets position 12, so
        // positions cover 0 to 10 plus 12 rather than the list index.
        items = new ArrayList<>();
        items.add(new HomeFragmentItem(10, 10,  true));
        items.add(new HomeFragmentItem(8, 8, true));
        items.add(new HomeFragmentItem(0, 0, true));
        items.add(new HomeFragmentItem(1, 1, true));
        items.add(new HomeFragmentItem(2, 2, true));
        items.add(new HomeFragmentItem(3, 3, true));
        items.add(new HomeFragmentItem(4, 4, true));
        items.add(new HomeFragmentItem(6, 6, true));
        items.add(new HomeFragmentItem(5, 5, true));
        items.add(new HomeFragmentItem(7, 7, true));
        items.add(new HomeFragmentItem(9, 9, true));
        items.add(new HomeFragmentItem(20, 12, true));
        return items;
    }

    //  返回部分启用的8个Item,用于中的版本4
    public static ArrayList<HomeFragmentItem> defaultItemsType4() {
        // Here positions follow list order, 0 through 7, and the types match itemOrder one for
        // one.
        items = new ArrayList<>();
        items.add(new HomeFragmentItem(10, 0, true));
        items.add(new HomeFragmentItem(8, 1, true));
        items.add(new HomeFragmentItem(0, 2, true));
        items.add(new HomeFragmentItem(1, 3, true));
        items.add(new HomeFragmentItem(2, 4, true));
        items.add(new HomeFragmentItem(3, 5, true));
        items.add(new HomeFragmentItem(4, 6, true));
        items.add(new HomeFragmentItem(20, 7, true));
        return items;
    }


    /**
     * 检查首页展示项目数据是否正确:
     * 个数与当前版本不符, 类型重复, 或类型不在itemOrder中时, 认为数据异常, 重新赋默认值
     */
    public static void checkAndInitItems() {
        // Sport types other than 1, 3 and 4 fail the size check below and end in the else branch.
        int id = App.getInstance2().getSportType();
        //缓存数据
        ArrayList<HomeFragmentItem> tempItems = App.getInstance2().getHomepageItems();

        //版本1, 3, 4 并且数据个数正确
        if ((id == 1 && tempItems.size() == countForType1)
                || (id == 3 && tempItems.size() == countForType3)
                || (id == 4 && tempItems.size() == countForType4)) {

            //检查Item的类型是否重复
            boolean isError = false;
            // Compares every pair once, which is 66 comparisons for 12 items. A match leaves only
            // the inner loop, so later duplicates are still logged while isError stays true.
            for (int i = 0; i < tempItems.size() - 1; i++) {
                HomeFragmentItem item = tempItems.get(i);
                for (int j = i + 1; j < tempItems.size(); j++) {
                    HomeFragmentItem othterIitem = tempItems.get(j);
                    if (item.getItemType() == othterIitem.getItemType()) {
                        System.out.println("第" + (i + 1) + "个跟第" + (j + 1) + "个重复，值是：" + item);
                        isError = true;
                        break;
                    }
                }
            }

            //当没有重复时,检查是否和itemOrder中的类型一致
            if(!isError){
                // Runs only when no duplicate was found; each checked type must appear in
                // itemOrder (itemOrderFull for ids 1 and 3), or the data is reset.
                int[] allowed = (id == 4) ? itemOrder : itemOrderFull;
                for (int i = 0; i < tempItems.size()-1; i++) {
                    HomeFragmentItem item = tempItems.get(i);
                    boolean isIn = false;
                    // Linear search through allowed; a type not found marks the list invalid and
                    // stops the scan.
                    for (int j = 0; j < allowed.length; j++) {
                            if (item.getItemType() == allowed[j]) {
                                isIn = true;
                                break; //找到就退出
                            }
                    }
                    if(!isIn){           //如果没有找到,说明当前的Item不存在开发指定中 error
                        isError = true;
                        break;
                    }


                }
            }
            //如果出错了,重新设置
            if (isError) {
                // Reached only with id 1, 3 or 4, so one of the branches below always replaces the
                // cached list.
                Log.d("home111111", "初始化之前的数据是：" + "当前的id=" + App.getInstance2().getSportType());
                //初始化默认展示项目
                if (id == 1) {
                    App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType1());
                } else if (id == 4) {
                    App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType4());
                } else if (id == 3) {
                    App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType3());
                }
            }
        } else {
            Log.d("home111111", "首页的数据不正常，全部初始化");
            Log.d("home111111", "初始化之前的数据是：" + "当前的id=" + App.getInstance2().getSportType());
            StringBuffer sb = new StringBuffer();
            // Logs every cached item, one per line through HomeFragmentItem.toString, before any
            // replacement.
            for(int i=0; i<tempItems.size(); i++)
                sb.append(tempItems.get(i).toString());
            // After logging, only sport types 1, 3 and 4 get a default list; for any other type
            // the cached list is left as it was.
            Log.d("home111111", "初始化之前的ITem数据=" + sb.toString());

            //初始化默认展示项目
            if (id == 1) {
                App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType1());
            } else if (id == 4) {
                App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType4());
            } else if (id == 3) {
                App.getInstance2().setHomepageItems(HomeItemManager.defaultItemsType3());
            }
        }
    }

}
