/*
 * Plain data holder that Firestore builds from each document when FirestoreRecyclerOptions is
 * given Note.class, as ModoCampeonato does; callers can also fill it through the long positional
 * constructor. Every value is a String. Apart from documentId, the class offers getters but no
 * setters, so values keep whatever the constructor or the mapper supplied. The getters give the
 * property names the Firestore mapper works with, while documentId is kept out of that mapping and
 * moves only through setDocumentId.
 */
package futbol.cinco5.uruguay.yojuegouruguay;

import com.google.firebase.firestore.Exclude;

/**
 * A single Note can carry any mix of the groups below; a field the document or constructor did not
 * supply stays null, so readers must expect null from any getter.
 */
public class Note {
    /**
     * Neither constructor assigns this field, so it stays null until setDocumentId is called.
     */
    private String documentId;

    /**
     * Declared together here, but descripcion is the 18th constructor parameter, after siempre,
     * not the third.
     */
    private String nombre;
    private String contacto;
    private String descripcion;
    /**
     * f5, f7, f9 and f11 have a parallel group f5_C to f11_C further down; the class keeps the two
     * groups as independent fields with no link between them.
     */
    private String f5;
    private String f7;
    private String f9;
    private String f11;
    private String departamentos;
    private String desde;
    private String hasta;
    /**
     * lunes through domingo and siempre are stored independently; nothing here keeps them
     * consistent with one another.
     */
    private String lunes;
    private String martes;
    private String miercoles;
    private String jueves;
    private String viernes;
    private String sabado;
    private String domingo;
    private String siempre;
    /**
     * The thirteen upper-case fields from PT to ED are plain Strings, each read through a getter
     * of the same spelling, such as getPT or getMCD.
     */
    private String PT;
    private String LI;
    private String LD;
    private String CT;
    private String MP;
    private String II;
    private String ID;
    private String MC;
    private String MCD;
    private String DC;
    private String SP;
    private String EI;
    private String ED;

    /**
     * dep is a field separate from departamentos; both are kept and each has its own getter.
     */
    private String tipo;
    private String dep;
    private String num_equip;
    private String num_equip_fa;
    private String dir;
    private String tel;
    private String datos_ad;

    private String f5_C;
    private String f7_C;
    private String f9_C;
    private String f11_C;


    /**
     * fecha and hora are held as text and are not parsed or checked here.
     */
    private String mail;
    private String de;
    private String mensaje;
    private String fecha;
    private String hora;

    /**
     * These sixteen fields from nombre_tabla to gc have a twin group of sixteen below with the
     * _nueva suffix. As Strings, any comparison on them compares characters, not numbers.
     */
    private String nombre_tabla;
    private String local_g;
    private String local_e;
    private String local_p;
    private String local;
    private String score_local;
    private String visitante_g;
    private String visitante_e;
    private String visitante_p;
    private String visitante;
    private String score_visitante;
    private String tipo_tabla;
    private String pts;
    private String dg;
    private String gf;
    private String gc;

    /**
     * The class never copies between a field and its _nueva twin; each holds whatever its own
     * constructor argument or document value was.
     */
    private String nombre_tabla_nueva;
    private String local_g_nueva;
    private String local_e_nueva;
    private String local_p_nueva;
    private String local_nueva;
    private String score_local_nueva;
    private String visitante_g_nueva;
    private String visitante_e_nueva;
    private String visitante_p_nueva;
    private String visitante_nueva;
    private String score_visitante_nueva;
    private String tipo_tabla_nueva;
    private String pts_nueva;
    private String dg_nueva;
    private String gf_nueva;
    private String gc_nueva;

    /**
     * Stored values only; nothing in this class derives them from other fields.
     */
    private String suma_datos;
    private String suma_datos_nueva;

    /**
     * pj, g, e and p each have a _nueva twin in the following lines, matching the pairing of the
     * block above.
     */
    private String pj;
    private String g;
    private String e;
    private String p;
    private String pj_nueva;
    private String g_nueva;
    private String e_nueva;
    private String p_nueva;

    private String grupo;
    private String grupo_nueva;

    private String fechasuma;
    /**
     * getFechasuma_c exposes the field that ModoCampeonato orders by and trims from document ids.
     * Because it is text, descending order compares characters: "9" sorts ahead of "10" since '9'
     * is greater than '1'.
     */
    private String fechasuma_c;

    /**
     * Four sets numbered 1 to 8 start here: local_n, score_local_n, score_visitante_n and
     * visitante_n. Only the shared number links them; the class stores each of the 32 values on
     * its own.
     */
    private String local_1;

    private String local_2;

    private String local_3;

    private String local_4;

    private String local_5;

    private String local_6;

    private String local_7;

    private String local_8;

    private String score_local_1;

    private String score_local_2;

    private String score_local_3;

    private String score_local_4;

    private String score_local_5;

    private String score_local_6;

    private String score_local_7;

    private String score_local_8;

    private String score_visitante_1;

    private String score_visitante_2;

    private String score_visitante_3;

    private String score_visitante_4;

    private String score_visitante_5;

    private String score_visitante_6;

    private String score_visitante_7;

    private String score_visitante_8;

    private String visitante_1;

    private String visitante_2;

    private String visitante_3;

    private String visitante_4;

    private String visitante_5;

    private String visitante_6;

    private String visitante_7;

    private String visitante_8;

    /**
     * Like every field except documentId, these can be set only by the constructor or the
     * Firestore mapper.
     */
    private String octavos;
    private String cuartos;
    private String semi;
    private String finalf;

    private String nombre_copa;

    /**
     * not, opcion and opcionchat are the last three constructor parameters; not is an ordinary
     * Java identifier, not a keyword.
     */
    private String not;
    private String opcion;
    private String opcionchat;


    /**
     * The Firestore mapper needs a public no-argument constructor to create a Note for each
     * document; without it, converting a document fails at runtime. Every field starts null here
     * until the mapper fills the ones the document contains.
     */
    public Note() {

    }

    @Exclude
    public String getDocumentId() {
        return documentId;
    }

    /**
     * The only setter in the class; it is the sole way documentId gets a value.
     */
    public void setDocumentId(String documentId) { this.documentId = documentId; }



    /**
     * Every parameter is a String, so two swapped arguments still compile and silently land in the
     * wrong fields. The order differs from the field declarations: descripcion comes after
     * siempre, score_local and score_visitante come right after nombre_tabla and before local_g,
     * and the numbered sets are passed as local, visitante, score_local, score_visitante. Callers
     * must follow this parameter list, and documentId is not part of it.
     */
    public Note(String nombre, String contacto, String f5, String f7, String f9, String f11,
                String departamentos, String desde, String hasta, String lunes, String martes,
                String miercoles, String jueves, String viernes, String sabado, String domingo,
                String siempre, String descripcion, String PT, String LI, String LD, String CT,
                String MP, String II, String ID, String MC, String MCD, String DC, String SP,
                String EI, String ED, String tipo, String dep, String num_equip, String num_equip_fa,
                String dir, String tel, String datos_ad, String f5_C, String f7_C, String f9_C, String f11_C,
                String mail, String de, String mensaje, String fecha, String hora, String nombre_tabla, String score_local,
                String score_visitante, String tipo_tabla, String pts, String dg, String gf, String gc,
                String local_g, String local_e, String local_p, String visitante_g, String visitante_e, String visitante_p, String local,
                String visitante, String nombre_tabla_nueva, String score_local_nueva, String score_visitante_nueva, String tipo_tabla_nueva, String pts_nueva, String dg_nueva,
                String gf_nueva, String gc_nueva, String local_g_nueva, String local_e_nueva, String local_p_nueva, String visitante_g_nueva,
                String visitante_e_nueva, String visitante_p_nueva, String local_nueva, String visitante_nueva, String suma_datos, String suma_datos_nueva, String pj, String g, String e, String p,
                String pj_nueva, String g_nueva, String e_nueva, String p_nueva, String grupo, String grupo_nueva, String fechasuma, String fechasuma_c,
                String local_1, String local_2, String local_3, String local_4, String local_5, String local_6, String local_7, String local_8, String visitante_1, String visitante_2,
                String visitante_3, String visitante_4, String visitante_5, String visitante_6, String visitante_7, String visitante_8, String score_local_1, String score_local_2, String score_local_3,
                String score_local_4, String score_local_5, String score_local_6, String score_local_7, String score_local_8, String score_visitante_1, String score_visitante_2, String score_visitante_3,
                String score_visitante_4, String score_visitante_5, String score_visitante_6, String score_visitante_7, String score_visitante_8,
                String octavos, String cuartos, String semi, String finalf, String nombre_copa,
                String not, String opcion, String opcionchat) {
        // Each assignment copies the reference as given; null or empty arguments are stored
        // without any check.
        this.nombre = nombre;
        this.contacto = contacto;
        this.descripcion = descripcion;

        this.f5 = f5;
        this.f7 = f7;
        this.f9 = f9;
        this.f11 = f11;
        this.departamentos = departamentos;
        this.desde = desde;
        this.hasta = hasta;
        this.lunes = lunes;
        this.martes = martes;
        this.miercoles = miercoles;
        this.jueves = jueves;
        this.viernes = viernes;
        this.sabado = sabado;
        this.domingo = domingo;
        this.siempre = siempre;
        this.PT = PT;
        this.LI = LI;
        this.LD = LD;
        this.CT = CT;
        this.MP = MP;
        this.II = II;
        this.ID = ID;
        this.MC = MC;
        this.MCD = MCD;
        this.DC = DC;
        this.SP = SP;
        this.EI = EI;
        this.ED = ED;

        this.tipo = tipo;
        this.dep = dep;
        this.num_equip = num_equip;
        this.num_equip_fa = num_equip_fa;
        this.dir = dir;
        this.tel = tel;
        this.datos_ad = datos_ad;

        this.f5_C = f5_C;
        this.f7_C = f7_C;
        this.f9_C = f9_C;
        this.f11_C = f11_C;

        this.mail = mail;
        this.de = de;
        this.mensaje = mensaje;
        this.fecha = fecha;
        this.hora = hora;

        this.nombre_tabla = nombre_tabla;
        this.local_g = local_g;
        this.local_e = local_e;
        this.local_p = local_p;
        this.local = local;
        this.score_local = score_local;
        this.visitante_g = visitante_g;
        this.visitante_e = visitante_e;
        this.visitante_p = visitante_p;
        this.visitante = visitante;
        this.score_visitante = score_visitante;
        this.tipo_tabla = tipo_tabla;
        this.pts = pts;
        this.dg = dg;
        this.gf = gf;
        this.gc = gc;

        this.nombre_tabla_nueva = nombre_tabla_nueva;
        this.local_g_nueva = local_g_nueva;
        this.local_e_nueva = local_e_nueva;
        this.local_p_nueva = local_p_nueva;
        this.local_nueva = local_nueva;
        this.score_local_nueva = score_local_nueva;
        this.visitante_g_nueva = visitante_g_nueva;
        this.visitante_e_nueva = visitante_e_nueva;
        this.visitante_p_nueva = visitante_p_nueva;
        this.visitante_nueva = visitante_nueva;
        this.score_visitante_nueva = score_visitante_nueva;
        this.tipo_tabla_nueva = tipo_tabla_nueva;
        this.pts_nueva = pts_nueva;
        this.dg_nueva = dg_nueva;
        this.gf_nueva = gf_nueva;
        this.gc_nueva = gc_nueva;


        this.suma_datos = suma_datos;
        this.suma_datos_nueva = suma_datos_nueva;

        this.pj = pj;
        this.g = g;
        this.e = e;
        this.p = p;

        this.pj_nueva = pj_nueva;
        this.g_nueva = g_nueva;
        this.e_nueva = e_nueva;
        this.p_nueva = p_nueva;

        this.grupo = grupo;
        this.grupo_nueva = grupo_nueva;

        this.fechasuma = fechasuma;
        this.fechasuma_c = fechasuma_c;

        this.local_1 = local_1;
        this.local_2 = local_2;
        this.local_3 = local_3;
        this.local_4 = local_4;
        this.local_5 = local_5;
        this.local_6 = local_6;
        this.local_7 = local_7;
        this.local_8 = local_8;

        this.score_local_1 = score_local_1;
        this.score_local_2 = score_local_2;
        this.score_local_3 = score_local_3;
        this.score_local_4 = score_local_4;
        this.score_local_5 = score_local_5;
        this.score_local_6 = score_local_6;
        this.score_local_7 = score_local_7;
        this.score_local_8 = score_local_8;

        this.score_visitante_1 = score_visitante_1;
        this.score_visitante_2 = score_visitante_2;
        this.score_visitante_3 = score_visitante_3;
        this.score_visitante_4 = score_visitante_4;
        this.score_visitante_5 = score_visitante_5;
        this.score_visitante_6 = score_visitante_6;
        this.score_visitante_7 = score_visitante_7;
        this.score_visitante_8 = score_visitante_8;

        this.visitante_1 = visitante_1;
        this.visitante_2 = visitante_2;
        this.visitante_3 = visitante_3;
        this.visitante_4 = visitante_4;
        this.visitante_5 = visitante_5;
        this.visitante_6 = visitante_6;
        this.visitante_7 = visitante_7;
        this.visitante_8 = visitante_8;

        this.octavos = octavos;
        this.cuartos = cuartos;
        this.semi = semi;
        this.finalf = finalf;

        this.nombre_copa = nombre_copa;

        this.not = not;
        this.opcion = opcion;
        this.opcionchat = opcionchat;

    }

    /**
     * Each getter returns the stored reference. The getter names are what the Firestore mapper
     * uses as property names, so renaming one changes which document field it is tied to.
     */
    public String getNombre() {
        return nombre;
    }

    public String getDepartamentos(){return departamentos; }

    public String getContacto(){return contacto;}

    public String getF5() {
        return f5;
    }

    public String getF7() {
        return f7;
    }

    public String getF9() {
        return f9;
    }

    public String getF11() {
        return f11;
    }

    public String getLunes() {
        return lunes;
    }

    public String getMartes() {
        return martes;
    }

    public String getMiercoles() {
        return miercoles;
    }

    public String getJueves() {
        return jueves;
    }

    public String getViernes() {
        return viernes;
    }

    public String getSabado() {
        return sabado;
    }

    public String getDomingo() {
        return domingo;
    }

    public String getSiempre() {
        return siempre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDesde() {
        return desde;
    }

    public String getHasta() {
        return hasta;
    }

    public String getPT() {
        return PT;
    }

    public String getLI() { return LI; }

    public String getLD() { return LD; }

    public String getCT() { return CT; }

    public String getMP() { return MP; }

    public String getII() { return II; }

    /**
     * getID returns the upper-case field ID and has no relation to getDocumentId.
     */
    public String getID() { return ID; }

    public String getMC() { return MC; }

    public String getMCD() { return MCD; }

    public String getDC() { return DC; }

    public String getSP() { return SP; }

    public String getEI() { return EI; }

    public String getED() { return ED; }

    public String getTipo() { return tipo; }

    public String getDep() { return dep; }

    public String getNum_equip() { return num_equip; }

    public String getNum_equip_fa() { return num_equip_fa; }

    public String getDir() { return dir; }

    public String getTel() { return tel; }

    public String getDatos_ad() { return datos_ad; }

    public String getF5_C() { return f5_C; }

    public String getF7_C() { return f7_C; }

    public String getF9_C() { return f9_C; }

    public String getF11_C() { return f11_C; }


    public String getMail(){ return mail; }

    public String getDe(){ return de; }
    public String getFecha(){ return fecha; }
    public String getHora(){ return hora; }
    public String getMensaje(){ return mensaje; }

    /**
     * Getters for the sixteen-field block; each returns only its own field.
     */
    public String getNombre_tabla() { return nombre_tabla; }

    public String getLocal_g() { return local_g; }

    public String getLocal_e() { return local_e; }

    public String getLocal_p() { return local_p; }

    public String getLocal() { return local; }

    public String getScore_local() { return score_local; }

    public String getVisitante_g() { return visitante_g; }

    public String getVisitante_e() { return visitante_e; }

    public String getVisitante_p() { return visitante_p; }

    public String getVisitante() { return visitante; }

    public String getScore_visitante() { return score_visitante; }

    public String getTipo_tabla() { return tipo_tabla; }

    public String getPts() { return pts; }

    public String getDg() { return dg; }

    public String getGf() { return gf; }

    public String getGc() { return gc; }


    /**
     * A _nueva getter never falls back to the unsuffixed field when its own value is null.
     */
    public String getNombre_tabla_nueva() { return nombre_tabla_nueva; }

    public String getLocal_g_nueva() { return local_g_nueva; }

    public String getLocal_e_nueva() { return local_e_nueva; }

    public String getLocal_p_nueva() { return local_p_nueva; }

    public String getLocal_nueva() { return local_nueva; }

    public String getScore_local_nueva() { return score_local_nueva; }

    public String getVisitante_g_nueva() { return visitante_g_nueva; }

    public String getVisitante_e_nueva() { return visitante_e_nueva; }

    public String getVisitante_p_nueva() { return visitante_p_nueva; }

    public String getVisitante_nueva() { return visitante_nueva; }

    public String getScore_visitante_nueva() { return score_visitante_nueva; }

    public String getTipo_tabla_nueva() { return tipo_tabla_nueva; }

    public String getPts_nueva() { return pts_nueva; }

    public String getDg_nueva() { return dg_nueva; }

    public String getGf_nueva() { return gf_nueva; }

    public String getGc_nueva() { return gc_nueva; }

    /**
     * Returns the stored text as is; no summing happens here.
     */
    public String getSuma_datos() {
        return suma_datos;
    }

    public String getSuma_datos_nueva() {
        return suma_datos_nueva;
    }



    public String getPj() { return pj; }

    public String getG() { return g; }

    public String getE() { return e; }

    public String getP() { return p; }

    public String getPj_nueva() { return pj_nueva; }

    public String getG_nueva() { return g_nueva; }

    public String getE_nueva() { return e_nueva; }

    public String getP_nueva() { return p_nueva; }

    public String getGrupo() {
        return grupo;
    }

    public String getGrupo_nueva() {
        return grupo_nueva;
    }


    public String getFechasuma() { return fechasuma; }

    public String getFechasuma_c() { return fechasuma_c; }


    /**
     * There is no indexed accessor, so code that walks positions 1 to 8 has to call each numbered
     * getter by name.
     */
    public String getLocal_1() {
        return local_1;
    }

    public String getLocal_2() {
        return local_2;
    }

    public String getLocal_3() {
        return local_3;
    }

    public String getLocal_4() {
        return local_4;
    }

    public String getLocal_5() {
        return local_5;
    }

    public String getLocal_6() {
        return local_6;
    }

    public String getLocal_7() {
        return local_7;
    }

    public String getLocal_8() {
        return local_8;
    }



    /**
     * Same pattern for the score_local set: position n is read only through getScore_local_n.
     */
    public String getScore_local_1() {
        return score_local_1;
    }

    public String getScore_local_2() {
        return score_local_2;
    }

    public String getScore_local_3() {
        return score_local_3;
    }

    public String getScore_local_4() {
        return score_local_4;
    }

    public String getScore_local_5() {
        return score_local_5;
    }

    public String getScore_local_6() {
        return score_local_6;
    }

    public String getScore_local_7() {
        return score_local_7;
    }

    public String getScore_local_8() {
        return score_local_8;
    }



    /**
     * Same pattern for score_visitante; a position with no value returns null rather than an empty
     * string.
     */
    public String getScore_visitante_1() {
        return score_visitante_1;
    }

    public String getScore_visitante_2() {
        return score_visitante_2;
    }

    public String getScore_visitante_3() {
        return score_visitante_3;
    }

    public String getScore_visitante_4() {
        return score_visitante_4;
    }

    public String getScore_visitante_5() {
        return score_visitante_5;
    }

    public String getScore_visitante_6() {
        return score_visitante_6;
    }

    public String getScore_visitante_7() {
        return score_visitante_7;
    }

    public String getScore_visitante_8() {
        return score_visitante_8;
    }


    /**
     * The visitante set follows the same numbering, ending at getVisitante_8.
     */
    public String getVisitante_1() {
        return visitante_1;
    }

    public String getVisitante_2() {
        return visitante_2;
    }

    public String getVisitante_3() {
        return visitante_3;
    }

    public String getVisitante_4() {
        return visitante_4;
    }

    public String getVisitante_5() {
        return visitante_5;
    }

    public String getVisitante_6() {
        return visitante_6;
    }

    public String getVisitante_7() {
        return visitante_7;
    }

    public String getVisitante_8() {
        return visitante_8;
    }


    public String getOctavos() {
        return octavos;
    }

    public String getCuartos() {
        return cuartos;
    }

    public String getSemi() {
        return semi;
    }

    public String getFinalf() {
        return finalf;
    }

    public String getNombre_copa() {
        return nombre_copa;
    }



    /**
     * As with the other getters, null is returned when the value was never supplied.
     */
    public String getNot() {
        return not;
    }

    public String getOpcion() { return opcion; }

    public String getOpcionchat() { return opcionchat; }

}
