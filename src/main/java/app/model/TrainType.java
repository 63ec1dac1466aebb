/*
 * Describes one vehicle by its type code, an optional subtype and an operator, and maps the type
 * code to a drawable for display. getIconResource tests the type against fixed strings in order
 * and returns the first match. Some branches also look at the operator argument, the vehicle index
 * within the set or the train number, and one branch picks at random among five drawables. The
 * no-argument constructor leaves every field null, so setType must be called before
 * getIconResource or isElectric, both of which call equals on the type.
 */
package app.model;

import java.io.Serializable;
import java.util.Random;

import nl.dravitor.rijdendetreinen.R;

public class TrainType implements Serializable {
    /**
     * Shown by toString; getIconResource ignores this field and uses its own operator parameter
     * instead.
     */
    protected String operator;
    protected String type;
    protected String subtype;

    /**
     * Drawable for this vehicle type; some types also depend on the operator,
     * the vehicle index and the train number.
     */
    public int getIconResource(String operator, int voertuignr, long ritnr){

        // Matching is exact and case-sensitive, and the first matching branch wins. Inside this
        // method operator means the parameter, not the field, and a null type throws a
        // NullPointerException at this first comparison.
        if(this.type.equals("ICM-3") || this.type.equals("ICM-3I")){
            return R.drawable.mat_icmicm;
        } else if(this.type.equals("ICM-4") || this.type.equals("ICM-4I")){
            return R.drawable.mat_icmdd;
        } else if(this.type.equals("ICR-AMR-6-6") || this.type.equals("ICR-HSL-6-B10")){
            return R.drawable.mat_icr_hsl;
        } else if(this.type.equals("SW6-25KV-2+6")){
            return R.drawable.mat_sb;
        } else if(this.type.equals("ICR-BNL-7-B10")){
            // Vehicle index 0 gets a different drawable from every other index; the same split
            // recurs in the next three branches.
            if(voertuignr==0){
                return R.drawable.mat_icr_bnl_v1;
            } else {
                return R.drawable.mat_icr_bnl_v2;
            }
        } else if(this.type.equals("ICR-7-B10")){
            if(voertuignr==0){
                return R.drawable.mat_icr_NS_V2;
            } else {
                return R.drawable.mat_icr_NS;
            }
        } else if(this.type.equals("ICR-9-B10") || this.type.equals("ICR-GV1-9-9")|| this.type.equals("ICR-GV1-9-B10")|| this.type.equals("ICR-GV2-9-B10")){
            if(voertuignr==0){
                return R.drawable.mat_icr_md_v3_union;
            } else {
                return R.drawable.mat_icr_md_v3;
            }
        } else if(this.type.equals("ICR-BNN-6-B10") || this.type.equals("ICR-BNL-6-B10")|| this.type.equals("ICR-GV1-6-6")|| this.type.equals("ICR-GV2-6-6")){
            if(voertuignr==0){
                return R.drawable.mat_icr_bnl_v1;
            } else {
                return R.drawable.mat_icr_bnl_v2;
            }
        } else if(this.type.equals("SW7-25KV-2+7") || this.type.equals("SWB7-25KV-2+7")){
            return R.drawable.mat_addo;
        } else if(this.type.equals("SW9-25KV-2+9")){
            return R.drawable.mat_modo;
        } else if(this.type.equals("OEBB-BMZ")){
            return R.drawable.mat_railjet;
        } else if(this.type.equals("VIRM-4")){
            return R.drawable.mat_virm_4;
        } else if(this.type.equals("VIRM-6")){
            return R.drawable.mat_virm_6;
        } else if(this.type.equals("DDZ-4") || this.type.equals("DDZ-4SA")){
            return R.drawable.mat_ddz;
        } else if(this.type.equals("DDZ-6") || this.type.equals("DDZ-6SA")){
            return R.drawable.mat_ddz_plus;
        } else if(this.type.equals("DD-AR-3")){
            return R.drawable.mat_dar3;
        } else if(this.type.equals("DD-AR-4")){
            return R.drawable.mat_dar4;
        } else if(this.type.equals("DDM1-4DDM")){
            return R.drawable.mat_ddm1;
        } else if(this.type.equals("SGMM-2") || this.type.equals("SGMW-2")){
            return R.drawable.mat_sgmm_2;
        } else if(this.type.equals("SGMM-3") || this.type.equals("SGMM-3S") || this.type.equals("SGMS-3") || this.type.equals("SGMW-3")){
            return R.drawable.mat_sgmw_3;
        } else if(this.type.equals("SLT-4") || this.type.equals("SLT-4E") || this.type.equals("SLT ES-4")){
            return R.drawable.mat_flirt4slt;
        } else if(this.type.equals("SLT-6") || this.type.equals("SLT-6E") || this.type.equals("SLT ES-6")){
            return R.drawable.mat_flirt6slt;
        } else if(this.type.equals("SNG-3")){
            return R.drawable.mat_snocg_3;
        } else if(this.type.equals("SNG-4")){
            return R.drawable.mat_snocg_4;
        } else if(this.type.equals("MAT'64-2")){
            return R.drawable.mat_mat64;
        } else if(this.type.equals("DB-BER9-9") || this.type.equals("DB-AVMZ")){
            return R.drawable.mat_avmz;
        } else if(this.type.equals("E-LOC-1700")){
            return R.drawable.mat_e1700;
        } else if(this.type.equals("E-LOC-1800")){
            return R.drawable.mat_e1800;
        } else if(this.type.equals("E-LOC-TRAX") || this.type.equals("TRAXX-E186")){
            return R.drawable.mat_eloctrax;
        } else if(this.type.equals("E-LOC-TR25") || this.type.equals("TRAXX HSL-E186") || this.type.equals("E-LOC-TRBE")){
            return R.drawable.mat_tr25;
        } else if(this.type.equals("E-LOC-VECT")){
            return R.drawable.mat_vect;
        } else if(this.type.equals("BR189-ELOC")){
            return R.drawable.mat_br189;
        } else if(this.type.equals("CPROTOS-2") || this.type.equals("PROTOS-2")){
            return R.drawable.mat_protos;
        } else if(this.type.equals("LINT-2") || this.type.equals("LINT ARR-2") || this.type.equals("LINT KE-2")){
            // The train number range is open below and closed above: with the matching operator,
            // ritnr 32200 gives the eh drawable, while 32201 and 32399 give the ee drawable. Any
            // other operator, including null, gets the generic drawable.
            if(operator!=null && operator.equals("Arriva")) {
                if(ritnr > 32200 && ritnr <= 32399) {
                    return R.drawable.mat_lint_arriva_ee;
                }
                return R.drawable.mat_lint_arriva_eh;
            }
            return R.drawable.mat_lint_generic;
        } else if(this.type.equals("DB-REGIO-643") || this.type.equals("DB-REGIO-B643") || this.type.equals("TALENT-2") ){
            return R.drawable.mat_talent2;
        } else if(this.type.equals("TGV-PBA")){
            return R.drawable.mat_tgv_pba;
        } else if(this.type.equals("TGV-PBKA")){
            return R.drawable.mat_tgv_pbka;
        } else if(this.type.equals("ICE-3M")){
            return R.drawable.mat_ice3m;
        } else if(this.type.equals("GTW-2/6") || this.type.equals("GTW-DMU-2/6") || this.type.equals("GTW-D-ARR-2/6")){
            // This range applies whatever the operator: ritnr 32000 and 32599 both give the
            // striped drawable, while 31999 and 32600 give the plain one.
            if(ritnr >= 32000 && ritnr <= 32599) {
                return R.drawable.mat_gtw26_striped;
            }

            return R.drawable.mat_gtw26;
        } else if(this.type.equals("GTW-2/8") || this.type.equals("GTW-DMU-2/8") || this.type.equals("GTW-D-ARR-2/8") || this.type.equals("GTW-D-CO-2/8")){
            // Unlike the two-car branch above, the striped drawable here also needs a matching
            // operator; ritnr 32100 with any other operator falls through to the operator check
            // below.
            if(ritnr >= 32000 && ritnr <= 32599 && operator!=null && operator.equals("Arriva")) {
                return R.drawable.mat_gtw28_striped;
            }
            if(operator!=null && (operator.equals("Breng") || operator.equals("Valleilijn"))) {
                // A fresh Random on each call picks a value from 0 to 4, so the same vehicle can
                // get a different one of the five drawables each time its icon is requested.
                Random rand = new Random();
                int no = rand.nextInt(5);

                if(no == 0) {
                    return R.drawable.mat_gtw_26_breng_1;
                } else if(no == 1) {
                    return R.drawable.mat_gtw_26_breng_2;
                } else if(no == 2) {
                    return R.drawable.mat_gtw_26_breng_3;
                } else if(no == 3) {
                    return R.drawable.mat_gtw_26_breng_4;
                } else {
                    return R.drawable.mat_gtw_26_breng_5;
                }
            }

            return R.drawable.mat_gtw28;
        } else if(this.type.equals("GTW-E-2/6") || this.type.equals("GTW-EMU-2/6") || this.type.equals("GTW-E-ARR-2/6") ){
            // Only the 3800 to 3899 range requires one of the two listed operators, while 13800 to
            // 13899 and 8000 to 8099 match for any operator. For example, ritnr 8050 with a null
            // operator still gets the first drawable.
            if((ritnr >= 3800 && ritnr <= 3899 && (operator!=null && (operator.equals("Arriva") || operator.equals("Blauwnet") )) || (ritnr >= 13800 && ritnr <= 13899) || (ritnr >= 8000 && ritnr <= 8099) )){
                return R.drawable.mat_gtw26_e_nl_ijssel;
            }
            if((ritnr >= 32000 && ritnr <= 32599 && operator!=null && operator.equals("Arriva"))){
                return R.drawable.mat_gtw26_e_striped;
            }
            return R.drawable.mat_gtw26_e;
        } else if(this.type.equals("GTW-E-QB-2/6")){
            return R.drawable.mat_gtw26_e_qb;
        } else if(this.type.equals("GTW-E-2/8") || this.type.equals("GTW-EMU-2/8") || this.type.equals("GTW-E-ARR-2/8")){
            // The grouping matches the two-car branch because && binds tighter than ||: ritnr 3850
            // needs a listed operator, while ritnr 13850 does not.
            if((ritnr >= 3800 && ritnr <= 3899) && (operator!=null && (operator.equals("Arriva") || operator.equals("Blauwnet") )) || (ritnr >= 13800 && ritnr <= 13899) || (ritnr >= 8000 && ritnr <= 8099) ){
                return R.drawable.mat_gtw28_e_nl_ijssel;
            }
            if((ritnr >= 32000 && ritnr <= 32599 && operator!=null && operator.equals("Arriva"))){
                return R.drawable.mat_gtw28_e_striped;
            }
            return R.drawable.mat_gtw28_e;
        } else if(this.type.equals("GTW-E-QB-2/8")){
            return R.drawable.mat_gtw28_e_qb;
        } else if(this.type.equals("DM90-2")){
            return R.drawable.mat_grensstel;
        } else if(this.type.equals("MS75-4")){
            return R.drawable.mat_ms75;
        } else if(this.type.equals("MS80M-3")){
            return R.drawable.mat_ms80m;
        } else if(this.type.equals("FLIRT TAG-2")){
            return R.drawable.mat_flirt28tag_e;
        } else if(this.type.equals("FLIRT ARR-2")){
            return R.drawable.mat_flirt28alex;
        } else if(this.type.equals("FLIRT-3") || this.type.equals("FLIRT FFF-3")){
            // Calling equals on the constant returns false for a null operator instead of
            // throwing, so a null operator gets the default drawable of this branch.
            if("ABRN".equals(operator)){
                return R.drawable.mat_flirt58_e;
            }
            return R.drawable.mat_flirt3;
        } else if(this.type.equals("FLIRT SY-3") || this.type.equals("FLIRT CO-3") || this.type.equals("FLIRT KZE-3")){
            return R.drawable.mat_flirt38_e;
        } else if(this.type.equals("FLIRT LMS-3")){
            return R.drawable.mat_flirt38;
        } else if(this.type.equals("FLIRT-4") || this.type.equals("FLIRT FFF-4")){
            return R.drawable.mat_flirt4;
        } else if(this.type.equals("FLIRT SY-4") || this.type.equals("FLIRT KZE-4")){
            // A matching operator reuses the drawable of the FLIRT LMS-3 branch; any other or null
            // operator gets mat_flirt47_e.
            if("Arriva".equals(operator)){
                return R.drawable.mat_flirt38;
            }
            return R.drawable.mat_flirt47_e;
        } else if(this.type.equals("FLIRT AB-5")){
            if("Keolis".equals(operator)){
                return R.drawable.mat_flirt58_e_keolis;
            } else {
                return R.drawable.mat_flirt58_e;
            }
        } else if(this.type.equals("FLIRT KE-4") || this.type.equals("FLIRT VL-4")){
            return R.drawable.mat_flirt49_e_keolis;
        } else if(this.type.equals("FLIRT KE-5") || this.type.equals("FLIRT VL-5")){
            return R.drawable.mat_flirt58_e_keolis;
        } else if(this.type.equals("FLIRT HGL-5")){
            return R.drawable.mat_flirt58_e_hgl;
        } else if(this.type.equals("EUR-PBA")){
            return R.drawable.mat_eurostar;
        } else if(this.type.equals("ICNG-5")){
            return R.drawable.mat_icng5;
        } else if(this.type.equals("DB-B5-5")){
            return R.drawable.mat_b5;
        } else if(this.type.equals("WI-WI")){
            return R.drawable.mat_wi_wi;
        } else { //default
            return R.drawable.mat_onbekend;
        }

    }

    public TrainType(){

    }

    public String getOperator() {
        return operator;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns just the type when there is no subtype; type A with subtype B gives "A (B)".
     */
    public String getDisplayName()
    {
        if(this.subtype==null)
        {
            return this.type;
        }

        return this.type + " (" + this.subtype + ")";
    }

    public boolean isElectric()
    {
        // True for exactly the eight codes listed and false for every other code; a null type
        // throws.
        return this.type.equals("E-LOC-1700") || this.type.equals("E-LOC-1800") || this.type.equals("TRAXX-E186")
                || this.type.equals("TRAXX HSL-E186") || this.type.equals("E-LOC-TRAX") || this.type.equals("E-LOC-TR25") ||
                this.type.equals("BR189-ELOC") || this.type.equals("E-LOC-VECT");
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        // A null operator appears as the text null, for example "T (null)".
        return type + " (" + operator + ")";
    }
}
