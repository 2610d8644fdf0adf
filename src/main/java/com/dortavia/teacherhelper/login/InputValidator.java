package com.dortavia.teacherhelper.login;

import android.content.Context;

import com.dortavia.dortavia_lib.lib.toast.ToastUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;

/**
 * 一个工具类，用于校验输入的各种值是否正确。支持以下字段的校验：
 * <ul>
 *   <li>手机号码：需符合手机号规则。</li>
 *   <li>登录密码：需符合登录密码规则。</li>
 *   <li>交易密码：需符合交易密码规则。</li>
 *   <li>银行卡号：长度应大于 10 位。</li>
 *   <li>所在地区：不能为空，且不能是默认提示文本“请选择”。</li>
 *   <li>银行开户地址：同“所在地区”的校验规则。</li>
 *   <li>芝麻信用：不能为默认提示文本“去认证”。</li>
 *   <li>验证码：长度应大于 3 位。</li>
 *   <li>身份证号码：长度应大于 14 位。</li>
 *   <li>用户名：长度应大于 1 个字符。</li>
 *   <li>工作电话：需符合电话号码规则。</li>
 *   <li>借款额度：需符合额度规则。</li>
 * </ul>
 *
 * <p>工具类的每个方法都是静态的，便于直接通过类名调用，无需实例化对象。</p>
 */
public class InputValidator {

    /**
     * 先进行非空校验，为空时提示 emptyMsg；非空时再进行合法性校验，不合法时提示 invalidMsg。
     *
     * @param context   上下文对象，用于展示 Toast 提示信息
     * @param inputId   输入框的 id，用于区分不同类型的字段
     * @param text      用户输入的内容
     * @param emptyMsg  用户输入为空时的提示信息，如果为空字符串或 null，则不提示
     * @param invalidMsg 用户输入无效时的提示信息，如果为空字符串或 null，则不提示
     * @return 如果输入非空且有效，则返回 true；否则返回 false
     */
    public static boolean checkWithFallback(Context context, String inputId, String text, String emptyMsg, String invalidMsg) {
        // 第一步进行非空校验
        if (!checkField(context, inputId, text, emptyMsg)) {
            // 如果字段不为空，再进行字段的合法性校验
            return validateField(context, inputId, text, invalidMsg);
        }
        return false;
    }

    /**
     * 先进行非空校验，再进行合法性校验，按 isToast 决定是否展示 Toast 提示信息。
     *
     * @param context 上下文对象，用于展示 Toast 提示信息
     * @param inputId 输入框的 id，用于区分不同类型的字段，如手机号、密码、银行卡号等
     * @param text    用户输入的内容
     * @param emptyMsg  用户输入为空时的提示信息，如果为空字符串或 null，则不提示
     * @param invalidMsg 用户输入无效时的提示信息，如果为空字符串或 null，则不提示
     * @param isToast 是否展示Toast提示
     * @return 如果输入非空且有效，则返回 true；否则返回 false
     */
    public static boolean checkWithFallback(Context context, String inputId, String text, String emptyMsg, String invalidMsg, boolean isToast) {
        // 第一步进行非空校验
        if (!checkFieldAndToast(context, inputId, text, emptyMsg, isToast)) {
            // 如果字段不为空，再进行字段的合法性校验
            return validateFieldAndToast(context, inputId, text, invalidMsg, isToast);
        }
        return false;
    }


    /**
     * 只进行空校验，默认展示Toast提示。
     *
     * @param context   上下文对象，用于展示 Toast 提示信息
     * @param inputId   输入框的 id，用于区分不同类型的字段
     * @param text      用户输入的内容
     * @param emptyMsg  用户输入为空时的提示信息，如果为空字符串或 null，则不提示
     * @return 如果输入为空，返回 true 并按 emptyMsg 展示提示；否则返回 false
     */
    public static boolean checkField(Context context, String inputId, String text, String emptyMsg) {
         return checkFieldAndToast(context, inputId, text, emptyMsg, true);
    }

    /**
     * 只进行空校验，按 isToast 决定是否展示Toast提示。
     *
     * @param context   上下文对象，用于展示 Toast 提示信息
     * @param inputId   输入框的 id，用于区分不同类型的字段
     * @param text      用户输入的内容
     * @param emptyMsg  用户输入为空时的提示信息，如果为空字符串或 null，则不提示
     * @param isToast  是否展示Toast提示
     * @return 如果输入为空，返回 true；否则返回 false
     */
    public static boolean checkFieldAndToast(Context context, String inputId, String text, String emptyMsg, boolean isToast) {
        if (text != null && !text.isEmpty()) {
            return false;
        }
        if (!StringUtil.isEmpty(emptyMsg)) {
            if (isToast) {
                ToastUtil.show(context, emptyMsg);
            }
            return true;
        }
        return true;
    }

    /**
     * 对输入框的合法性进行校验，默认展示Toast提示。
     *
     * @param context   上下文对象，用于展示 Toast 提示信息
     * @param inputId   输入框的 id，用于区分不同类型的字段
     * @param text      用户输入的内容
     * @param invalidMsg 用户输入无效时的提示信息，如果为空字符串或 null，则不提示
     * @return 如果输入有效，返回 true；否则返回 false，并按 invalidMsg 展示提示
     */
    public static boolean validateField(Context context, String inputId, String text, String invalidMsg) {
        return validateFieldAndToast(context, inputId, text, invalidMsg, true);
    }

    /**
     * 对输入框的合法性进行校验，按 isToast 决定是否展示Toast提示。
     *
     * @param context   上下文对象，用于展示 Toast 提示信息
     * @param inputId   输入框的 id，用于区分不同类型的字段，如手机号、密码、银行卡号等
     * @param text      用户输入的内容
     * @param invalidMsg 用户输入无效时的提示信息，如果为空字符串或 null，则不提示
     * @param isToast  是否展示Toast提示
     * @return 如果输入有效，返回 true；否则返回 false
     */
    public static boolean validateFieldAndToast(Context context, String inputId, String text, String invalidMsg, boolean isToast) {
        boolean isValid = isValidValue(inputId, text);
        if (!isValid) {
            if (!StringUtil.isEmpty(invalidMsg)) {
                if (isToast) {
                    ToastUtil.show(context, invalidMsg);
                }
                return false;
            }
            return false;
        }
        return true;
    }

    // 按输入框类型校验输入值的合法性
    public static boolean isValidValue(String inputId, String text) {
        // 校验是否为空
        if (text == null || text.isEmpty()) {
            return false;
        }

        // 校验手机号
        if ("identify_phone".equals(inputId)) {
            return TextHelper.isValidMobile(text);
        }
        // 校验登录密码
        else if ("identify_pwd".equals(inputId)) {
            return TextHelper.isValidPassword(text);
        }
        // 校验交易密码
        else if ("identify_transpwd".equals(inputId)) {
            return TextHelper.isStrongPassword(text);
        }
        // 校验银行卡号
        else if ("identify_binkno".equals(inputId)) {
            return text.length() > 10;
        }
        // 校验所在地区
        else if ("identify_area".equals(inputId)) {
            if ("请选择".equals(text)) {
                return false;
            }
            return !text.isEmpty();
        }
        // 校验银行开户地址
        else if ("identify_bank_area".equals(inputId)) {
            if ("请选择".equals(text)) {
                return false;
            }
            return !text.isEmpty();
        }
        // 校验芝麻信用
        else if ("identify_sesame".equals(inputId)) {
            if ("去认证".equals(text)) {
                return false;
            }
            return !text.isEmpty();
        }
        else if ("identify_validate_code".equals(inputId)) {
            return text.length() > 3;
        }
        // 验证身份证信息（至少15位长度）
        else if ("identify_validate_id_card".equals(inputId)) {
            return text.length() > 14;
        }
        // 验证用户名（至少2个字符）
        else if ("identify_validate_user_name".equals(inputId)) {
            return text.length() > 1;
        }
        // 工作电话
        else if ("identify_work_phone".equals(inputId)) {
            // 调用 isValidPhone 方法验证工作电话的合法性
            return TextHelper.isValidPhone(text);
        }
        // 校验借款额度
        else if ("identify_loan_limit".equals(inputId)) {
            return TextHelper.isLargeNumber(text);
        }
        // 其他情况直接判断是否为空
        else {
            return !text.isEmpty();
        }
    }
}
