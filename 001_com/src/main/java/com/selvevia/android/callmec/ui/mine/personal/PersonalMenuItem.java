/*
 * Plain holder for one menu cell's icon resource, title and subtitle.
 */
package com.selvevia.android.callmec.ui.mine.personal;

public class PersonalMenuItem {  //菜单项的结构体
  public int iconRes;//定义icon在资源文件中的int类型id
  public String title;//定义icon的标题类型String
  public String subtitle;//定义icon标题副标题类型String
}
