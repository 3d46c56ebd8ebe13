/*
 * Finds the dangerous permissions the app still lacks and either asks the user for them or, when
 * none are missing, moves on to game init or login. Both request methods read every permission in
 * the manifest and keep those found in ConstantValues.runTimePermissionList.
 * getDeniedPermissionList then removes the granted ones from that same list.
 * getMapForDeniedPermission handles the arrays delivered to a permission-result callback and keeps
 * only the refused entries. The caller's list is changed in place and returned, so one object is
 * both input and result.
 */
package com.dalritra.sdk.upay_inland.base.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsdkUtils {





    /**
     * 运行时权限请求方法
     */
    public static void requestRunTimePermission(Activity mActivity, ArrayList<String> runTimePermissionList) {

        // The caller's list is only appended to and never cleared first, so any entries already in
        // it stay and take part in the grant check and the request.
        try {
            String packageName = mActivity.getApplicationInfo().packageName;
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions; the loop
            // then throws, the catch below prints it, and neither a request nor init happens.
            String[] permissions = packageInfo.requestedPermissions; //清单文件里设置的所有权限

            //过滤出运行时权限
            for (String permission: permissions) {
                System.out.println("清单文件权限：" + permission);
                if (UsdkUtils.isRuntimePermission(permission)) {
                    System.out.println("添加运行时权限到List集合："+permission);
                    runTimePermissionList.add(permission);
                }
            }

            //过滤已经授权的权限，剩余未授权的权限
            ArrayList<String> needRequestPermissionList = getDeniedPermissionList(mActivity, runTimePermissionList);

            // Init runs against the stored UPayGameGloableParams.gameActivity, not mActivity, so
            // finishing this activity first hands the screen back to the game.
            if (needRequestPermissionList.size() == 0) { //都已经授权,finish当前activity，初始化游戏
                mActivity.finish();
                UPayGameGloableParams.newInstance.initActivity(UPayGameGloableParams.gameActivity,UPayGameGloableParams.init);
            } else { //没有授权

                //转换成String数组
                System.out.println("请求权限数组：" + needRequestPermissionList);
                // The array is sized exactly, so toArray fills it in place. The user's answer
                // arrives later in the activity's permission-result callback under request code
                // 123, which requestFloatPermission also uses.
                String[] array = new String[needRequestPermissionList.size()];
                needRequestPermissionList.toArray(array);
                //申请权限
                ActivityCompat.requestPermissions(mActivity, array, 123);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 悬浮按钮的运行时权限请求方法
     */
    public static void requestFloatPermission(Activity mActivity, ArrayList<String> runTimePermissionList) {

        try {
            String packageName = mActivity.getApplicationInfo().packageName;
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions; //清单文件里设置的所有权限

            //过滤出运行时权限
            for (String permission: permissions) {
                System.out.println("清单文件权限：" + permission);
                if (UsdkUtils.isRuntimePermission(permission)) {
                    runTimePermissionList.add(permission);
                }
            }
            // Unlike requestRunTimePermission, this path does not log each permission it keeps.
            System.out.println("权限过滤ok");

            //过滤已经授权的权限，剩余未授权的权限
            ArrayList<String> needRequestPermissionList = getDeniedPermissionList(mActivity, runTimePermissionList);

            // The order differs from requestRunTimePermission: login starts with the stored login
            // activity and callback, and only then does this activity finish.
            if (needRequestPermissionList.size() == 0) { //都已经授权,登录并finish当前activity
                System.out.println("都已经授权");
                UPayGameGloableParams.newInstance.Login(UPayGameGloableParams.loginActivity,UPayGameGloableParams.login);
                mActivity.finish();

            } else { //没有授权

                //转换成String数组
                System.out.println("请求权限数组：" + needRequestPermissionList);
                String[] array = new String[needRequestPermissionList.size()];
                needRequestPermissionList.toArray(array);
                //申请权限
                ActivityCompat.requestPermissions(mActivity, array, 123);
            }

        }  catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 过滤判断运行时权限数组中的某个权限是否是运行时权限
     */
    public static boolean isRuntimePermission(String permission) {

        // contains matches by string equality, so a name spelled or cased differently from the
        // list entry counts as not runtime.
        if (ConstantValues.runTimePermissionList.contains(permission)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到运行时权限数组中所有未被授权的权限列表（此方法用在要请求的权限里）
     */
    public static ArrayList<String> getDeniedPermissionList(Context context, ArrayList<String> runTimePermissionList) {


        // Entries are removed through the iterator, which is what allows deletion during iteration
        // without ConcurrentModificationException. The list passed in loses its granted
        // permissions and is the very object returned.
        Iterator<String> iterator = runTimePermissionList.iterator();
        while (iterator.hasNext()) {
            String permission = iterator.next();
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result == PackageManager.PERMISSION_GRANTED) { //被授权了
                iterator.remove(); //从集合中移除
            }
         }

        return runTimePermissionList;
    }

    /**
     * 得到未被授权的权限(此方法用在请求时候返回的grantResults里)
     */
    public static HashMap<String, Integer> getMapForDeniedPermission(String[] permissions, int[] grantResults) {

        HashMap<String, Integer> hashMap = new HashMap<>();

        // grantResults must be at least as long as permissions. A repeated name keeps its later
        // result, e.g. CAMERA twice with results 0 and -1 leaves CAMERA mapped to -1.
        for (int i = 0; i < permissions.length; i++) {
            hashMap.put(permissions[i], grantResults[i]);
        }

        Iterator<Map.Entry<String, Integer>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            // The Integer is unboxed and compared with PERMISSION_GRANTED (0), so every other
            // value, such as PERMISSION_DENIED (-1), stays in the map.
            if (entry.getValue() == PackageManager.PERMISSION_GRANTED) { //被授权了
                iterator.remove();
            }
        }
        return hashMap;
    }
}
