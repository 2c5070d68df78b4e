package com.torrobex.rpc;

import com.torrobex.bean.License;
import com.torrobex.bean.T_User;
import com.torrobex.bean.T_ad;
import com.torrobex.bean.T_bussiness;
import com.torrobex.bean.T_fankui;
import com.torrobex.bean.T_getLicense;
import com.torrobex.bean.T_getVehicle;
import com.torrobex.bean.T_youpin;
import com.torrobex.bean.Vechicele;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jclient.JclientException;

/**
 * Remote account calls; all can throw JclientException or IOException.
 */
public interface UserI {
	/**
	 * sdk_ver is the app's version and model the phone's model.
	 */
	public T_User login(String user, String password, String sdk_ver,
			String model) throws JclientException, IOException;
	/**
	 *  单点登录、
	 * @param user
	 * @param password
	 * @param sdk_ver
	 * @param model
	 * @param deviceId
	 * @return
	 * @throws JclientException
	 * @throws IOException
	 */
	public T_User login_dandian(String user, String password, String sdk_ver,
			String model, String deviceId) throws JclientException,
			IOException;

	public String RegUser(T_User user) throws JclientException, IOException;

	/**
	 * mima is the new password; check is the old one, or after an SMS code the MD5 of "mima|phone".
	 */
	public String setmima(String phone, String mima, String check)
			throws JclientException, IOException;

	public List<T_getVehicle> findVehicleInfoByUserId(String userId)
			throws JclientException, IOException;

	public List<T_getLicense> findLicenseInfoByUserId(String userId)
			throws JclientException, IOException;

	public String updateUser(T_User t_User) throws JclientException,
			IOException;

	public String saveLicenseInfo(License license) throws JclientException,
			IOException;

	public String saveVechiceleInfo(Vechicele vechicele)
			throws JclientException, IOException;

	public String isOut(String userId, String jiayouzhanId)
			throws JclientException, IOException;

	public List<T_ad> getAds() throws JclientException, IOException;

	public List<T_bussiness> getBussiness(String userId) throws JclientException, IOException;
    
	/**
	 * Paged; pageIndex comes before userId, unlike getBussiness, which takes only userId.
	 */
	public List<T_bussiness> getAllBus(int pageIndex,String userId) throws JclientException, IOException;
	/**
	 * Returns a list: the partners the user chose for the home screen.
	 */
	public List<T_bussiness> getBussinessById(String userId) throws JclientException, IOException;

	public T_User getUserById(String userId) throws JclientException,
			IOException;

	public String getYueByUserId(String userId) throws JclientException,
			IOException;

	public List<Map<String, String>> getJiaoyiJilu(String userId, int pageIndex)
			throws JclientException, IOException;

	public List<T_youpin> getALLyoupin() throws JclientException, IOException;

	public String setYoupin(String userId, String youpinId)
			throws JclientException, IOException;

	public Map<String, String> getYaoqingmaAndCount(String userId)
			throws JclientException, IOException;

	public T_youpin getYoupinByUserId(String userId) throws JclientException,
			IOException;

	/**
	 * Unlike setmima, this takes no user id.
	 */
	public String updateMima(String oldPass, String newPass)
			throws JclientException, IOException;

	public String addFankui(T_fankui fankui) throws JclientException,
			IOException;

	/**
	 * money travels as a String; type is the payment type.
	 */
	public String chongzhiByUserId(String userId, String money, String type)
			throws JclientException, IOException;

	/**
	 * The add and remove methods take the same pair of ids.
	 */
	public String addShouyeByHezuoshang(String user_id, String shouyePeizhiID)
			throws JclientException, IOException;

	public String removeShouyeByHezuoshang(String user_id, String shouyePeizhiID)
			throws JclientException, IOException;

	/**
	 * Takes no arguments.
	 */
	public Map<String, String> getZhifuBaoInfo() throws JclientException,
			IOException;
}
