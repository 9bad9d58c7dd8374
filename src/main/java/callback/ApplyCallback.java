package callback;

/**
 * 申请表单：标记申请界面。
 */
public interface ApplyCallback {
}
