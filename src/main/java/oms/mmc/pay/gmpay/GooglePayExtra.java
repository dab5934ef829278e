/*
 * Holds the product, service and order ids of a purchase together with a ServiceContent, and
 * converts that bundle to and from a JSON string and an Android Parcel. fromJson reads the same
 * four keys that toJson writes, and toString returns the JSON form, so a string made by toString
 * can be parsed back with fromJson. The service content is stored as a nested JSON string through
 * ServiceContent.parse and toJsonString. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package oms.mmc.pay.gmpay;

import android.os.Parcel;
import android.os.Parcelable;

import oms.mmc.pay.MMCPayController.ServiceContent;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayExtra implements Parcelable {
    /**
     * These keys are shared by fromJson and toJson; renaming one makes strings written earlier
     * unreadable by fromJson.
     */
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_SERVICE_CONTENT_ID = "serviceContent";
    private String productId;
    private String serviceId;
    private String orderId;
    private ServiceContent serviceContent;

    public GooglePayExtra() {
    }


    /**
     * getString throws JSONException when the input is not valid JSON or any of the four keys is
     * absent; the catch swallows it, so the caller gets null rather than a partly filled object.
     */
    public static GooglePayExtra fromJson(String googlePayExtra){
        try {
            JSONObject jobj = new JSONObject(googlePayExtra);
            GooglePayExtra gpe = new GooglePayExtra();
            gpe.setProductId(jobj.getString(KEY_PRODUCT_ID));
            gpe.setServiceId(jobj.getString(KEY_SERVICE_ID));
            gpe.setOrderId(jobj.getString(KEY_ORDER_ID));
            gpe.setServiceContent(ServiceContent.parse(jobj.getString(KEY_SERVICE_CONTENT_ID)));
            return gpe;
        } catch (JSONException e) {

        }
        return null;
    }


    /**
     * Reached only through toString. A JSONException from put is swallowed, so the returned string
     * then holds only the keys added before the failure.
     */
    private String toJson(){
        JSONObject ja = new JSONObject();
        try {
            ja.put(KEY_PRODUCT_ID, productId);
            ja.put(KEY_SERVICE_ID, serviceId);
            ja.put(KEY_ORDER_ID, orderId);
            // The service content goes in as a string value, not a nested object, which matches
            // the getString call that fromJson makes before ServiceContent.parse.
            ja.put(KEY_SERVICE_CONTENT_ID,serviceContent.toJsonString());
        } catch (JSONException e){

        }
        return ja.toString();
    }


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceContent(ServiceContent serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ServiceContent getServiceContent() {
        return serviceContent;
    }

    /**
     * A Parcel carries no field names, so these reads must stay in exactly the order writeToParcel
     * writes; reordering either side shifts every later value into the wrong field.
     */
    protected GooglePayExtra(Parcel in) {
        productId = in.readString();
        serviceId = in.readString();
        orderId = in.readString();
        // The ServiceContent class loader is passed so the framework can find its Parcelable
        // creator when rebuilding the nested object.
        serviceContent = in.readParcelable(ServiceContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(serviceId);
        dest.writeString(orderId);
        dest.writeParcelable(serviceContent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<GooglePayExtra> CREATOR = new Creator<GooglePayExtra>() {
        @Override
        public GooglePayExtra createFromParcel(Parcel in) {
            return new GooglePayExtra(in);
        }

        @Override
        public GooglePayExtra[] newArray(int size) {
            return new GooglePayExtra[size];
        }
    };

    public GooglePayExtra(String productId, String serviceId, String orderId, ServiceContent serviceContent) {
        this.productId = productId;
        this.serviceId = serviceId;
        this.orderId = orderId;
        this.serviceContent = serviceContent;
    }

    @Override
    public String toString() {
        return toJson();
    }
}
