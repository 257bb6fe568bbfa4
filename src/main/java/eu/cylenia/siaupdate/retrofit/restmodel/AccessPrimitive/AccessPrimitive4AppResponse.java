package eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveAct;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveRsp;

/**
 * Reply to REGISTER and RESET. The screens read only the outcome and the action state and text.
 */
public class AccessPrimitive4AppResponse {

    @SerializedName("primitiveRsp")
    @Expose
    private PrimitiveRsp primitiveRsp;
    @SerializedName("primitiveAct")
    @Expose
    private PrimitiveAct primitiveAct;

    public PrimitiveRsp getPrimitiveRsp() {
        return primitiveRsp;
    }

    public PrimitiveAct getPrimitiveAct() {
        return primitiveAct;
    }

}
