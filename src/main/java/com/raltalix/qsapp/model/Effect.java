package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Table;

/**
 * The "effect" table under the name DbManager2 deletes by (category_id, res_id); its rows are
 * EffectRes rows.
 */
@Table(name = "effect")
public class Effect extends EffectRes {
}
