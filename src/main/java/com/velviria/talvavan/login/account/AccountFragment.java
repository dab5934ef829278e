package com.velviria.talvavan.login.account;

/**
 * 账号页（LoginDelegate.openAccountPage）：查看模式的资料页，含手机号、密码与退出登录
 */
public class AccountFragment extends ProfileFragment {
}
