/*
 * Wraps one xUtils database, db_app at version 1, behind a lazily created singleton and offers
 * save, query and delete calls for users, enterprises, customers, industries and visit records.
 * Each call fetches a DbManager through x.getDb with the shared config, and nearly every call
 * catches Throwable and reports failure as false or null instead of throwing, so callers must
 * check the return. Several save calls replace a row by deleting the stored row that matches a
 * name column and then saving the input. The upgrade listener is empty, so raising the version
 * runs no migration.
 */
package com.lc.xzbbusinesshelper.db;

import java.io.File;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {
    /**
     * Shared by every call; setDbDir replaces it, so a directory change affects only calls made
     * after it.
     */
    DbManager.DaoConfig m_daoConfig =  new DbManager.DaoConfig()
            .setDbName("db_app")
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * The holder class is loaded on first use of getInstance, so the JVM creates the single
     * instance lazily and once, without explicit locking.
     */
    private static class SingletonHolder {
        private static DBHelper instance = new DBHelper();
    }

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        return SingletonHolder.instance;
    }

    public DbManager getDbManager()
    {
        return x.getDb(m_daoConfig);
    }

    public void setDbDir(String strPath) {
        m_daoConfig = m_daoConfig.setDbDir(new File(strPath));
    }

    /**
     * A user id of 0 means a new user: saveBindingId inserts it and writes the generated id back
     * into tInput. Any other id removes the stored row with the same username before saving, so
     * the input replaces it. Returns true on success and false on any error.
     */
    public Boolean setUserInfo(TUser tInput) {
        Boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            if(tInput.getUserID() == 0) {
                db.saveBindingId(tInput);
            } else {
                TUser tFromDb = db.selector(TUser.class).where("username", "=", tInput.getUserName()).findFirst();
                if(tFromDb != null) {
                    db.delete(tFromDb);
                }
                db.save(tInput);
            }
            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns the first row whose username matches, or null when none matches or the query fails.
     */
    public TUser getUserInfoByName(String strUserName) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            return db.selector(TUser.class).where("username", "=", strUserName).findFirst();
        } catch (Throwable e) {

            return null;
        }
    }

    /**
     * Stamps the edit time, then replaces the row with the same name or inserts a new one. Returns
     * true only for a first insert; a replacement and a failure both return false, so false alone
     * does not signal an error.
     */
    public boolean setEnterpriseInfo(TEnterprise tInput) {
        boolean bFirst = false;
        try {
            tInput.setEditDatetime(System.currentTimeMillis());

            DbManager db = x.getDb(m_daoConfig);
            TEnterprise tFromDb = db.selector(TEnterprise.class).where("name", "=", tInput.getFullName()).findFirst();

            if(tFromDb != null) {
                // Keeps the stored id when the input has none, so the replacement row is saved
                // under the same id.
                if(tInput.getId() == 0) {
                    tInput.setId(tFromDb.getId());
                }

                if(tFromDb.getOperationStep() > tInput.getOperationStep()) {        //保留数据库中已保存的更高步骤
                    // For a stored step of 3 and an input step of 1, the input is saved with step
                    // 3.
                    tInput.setOperationStep(tFromDb.getOperationStep());
                }
                // Delete then save, not an update, so every column of the stored row is
                // overwritten by the input's values.
                db.delete(tFromDb);
                db.save(tInput);
            } else {
                db.saveBindingId(tInput);

                bFirst = true;
            }
        } catch (Throwable e) {
            bFirst = false;
        }
        return bFirst;
    }

    /**
     * The edit time is set only on the returned object and is not written back. When no row
     * matches, the call on the null result throws and is caught, so null comes back both for no
     * match and for failure.
     */
    public TEnterprise getEnterpriseBaseInfoByName(String strEnterpriseName) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            TEnterprise tEnterprise = db.selector(TEnterprise.class).where("name", "=", strEnterpriseName).findFirst();
            tEnterprise.setEditDatetime(System.currentTimeMillis());
            return tEnterprise;
        } catch (Throwable e) {

            return null;
        }
    }

    /**
     * bReturnFinished true selects rows whose operation_step equals _OPERATION_STEP_OVER_, false
     * selects those below it; both are limited to the user and ordered by date_time descending.
     */
    public List<TEnterprise> getEnterpriseInfo(int nUserID, boolean bReturnFinished) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            String strOperator = "<";
            if(bReturnFinished) {
                strOperator = "=";
            }

            return db.selector(TEnterprise.class).where("operation_step", strOperator, TEnterprise._OPERATION_STEP_OVER_).and("userid", "=", nUserID).orderBy("date_time", true).findAll();
        } catch (Throwable e) {

            return null;
        }
    }

    /**
     * Deletes the user's rows with operation_step below _OPERATION_STEP_OVER_. Returns true
     * whenever the query returns a non-null list, false when it returns null or any step fails.
     */
    public boolean clearUnfinishedEnterprise(int nUserID) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            List<TEnterprise> tListInDb = db.selector(TEnterprise.class).where("operation_step", "<", TEnterprise._OPERATION_STEP_OVER_).and("userid", "=", nUserID).findAll();
            if(tListInDb != null) {
                db.delete(tListInDb);
                bRet = true;
            }
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Returns every exception row for the enterprise, or null on failure.
     */
    public List<TEnterpriseException> getEnterpriseExceptionByID(int nEnterpriseID) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            return db.selector(TEnterpriseException.class).where("enterprise_id", "=", nEnterpriseID).findAll();
        } catch (Throwable e) {

            return null;
        }
    }

    /**
     * Deletes only the first row whose name matches; returns false when none matches.
     */
    public boolean removeEnterpriseByFullName(String fullName) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            TEnterprise tEnterprise = db.selector(TEnterprise.class).where("name", "=", fullName).findFirst();
            if(tEnterprise != null) {
                db.delete(tEnterprise);
                bRet = true;
            }
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * A row must match both the enterprise id and the exception id to be deleted.
     */
    public boolean removeEnterpriseExceptoin(int nEnterpriseID, int nExceptionID) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            TEnterpriseException tException = db.selector(TEnterpriseException.class)
                    .where("enterprise_id", "=", nEnterpriseID)
                    .and("data_exception_id", "=", nExceptionID)
                    .findFirst();
            if(tException != null) {
                db.delete(tException);
                bRet = true;
            }
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    public boolean setEnterpriseExtention(TEnterpriseExtention tInput) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            // saveOrUpdate updates the row with the same id if one exists and inserts otherwise.
            db.saveOrUpdate(tInput);

            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    public TEnterpriseExtention getEnterpriseExtentionByID(int nID) {
        try {
            DbManager db = x.getDb(m_daoConfig);

            return db.selector(TEnterpriseExtention.class).where("enterprise_id", "=", nID).findFirst();
        } catch (Throwable e) {

            return null;
        }
    }

    /**
     * Clears the whole industry table before writing the list, so afterwards it holds only the
     * given entries.
     */
    public boolean setIndustryList(List<TIndustry> tInputList) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            List<TIndustry> tListInDb = db.selector(TIndustry.class).findAll();
            if(tListInDb != null) {
                db.delete(tListInDb);
            }

            db.saveOrUpdate(tInputList);
            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    public List<TIndustry> getIndustryList() {
        try {
            DbManager db = x.getDb(m_daoConfig);
            return db.selector(TIndustry.class).findAll();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same scheme as setUserInfo, keyed by company_name: id 0 inserts with a generated id, any
     * other id replaces the stored row with the same company name.
     */
    public boolean setCutomerInfo(TCustomer tInput) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            if(tInput.getId() == 0) {
                db.saveBindingId(tInput);
            } else {
                TCustomer tFromDb = db.selector(TCustomer.class).where("company_name", "=", tInput.getCompanyName()).findFirst();
                if(tFromDb != null) {
                    db.delete(tFromDb);
                }
                db.save(tInput);
            }
            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Deletes every stored customer of nUserID, then upserts the list; the entries keep their own
     * userid values, nothing here sets them to nUserID.
     */
    public boolean setCustomerInfo(List<TCustomer> tInputList, int nUserID) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            List<TCustomer> tListInDb = db.selector(TCustomer.class).where("userid", "=", nUserID).findAll();
            if(tListInDb != null) {
                db.delete(tListInDb);
            }

            db.saveOrUpdate(tInputList);
            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    public List<TCustomer> getAllCustomerInfoByUserID(int nUserID) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            return db.selector(TCustomer.class).where("userid", "=", nUserID).findAll();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reuses getAllCustomerInfoByUserID to find the rows to delete.
     */
    public boolean removeAllCustomerInfoByUserID(int nUserID) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            db.delete(getAllCustomerInfoByUserID(nUserID));

            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * saveBindingId inserts the record and writes the generated id back into tInput.
     */
    public boolean insertVisitRecord(TVisitRecord tInput) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            db.saveBindingId(tInput);

            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns false when no row has the id or on failure, and true only after the matching rows
     * are deleted.
     */
    public boolean removeVisitRecord(int nRecordID) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            List<TVisitRecord> tDelete = db.selector(TVisitRecord.class).where("id", "=", nRecordID).findAll();
            if(tDelete.size() > 1) {

            }
            if(tDelete == null) {
                return false;
            }
            if(tDelete.size() == 0) {

                return false;
            }
            db.delete(tDelete);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * Unlike setIndustryList, this empties the table with delete(Class), inserts with save rather
     * than upsert, and catches only DbException, printing its stack trace; other errors reach the
     * caller.
     */
    public boolean saveIndustry(List<TIndustry> ary_industry_info) {
        boolean bRet = false;
        DbManager db = x.getDb(m_daoConfig);

        try {
            List<TIndustry> tIndustry = db.selector(TIndustry.class).findAll();
            if(tIndustry != null && tIndustry.size() > 0) {
                db.delete(TIndustry.class);
            }

            db.save(ary_industry_info);

            bRet = true;
        } catch (DbException e) {
            bRet = false;
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Updates the row with the same id or inserts it.
     */
    public boolean saveVisitRecord(TVisitRecord tInput) {
        boolean bRet = false;
        try {
            DbManager db = x.getDb(m_daoConfig);
            db.saveOrUpdate(tInput);

            bRet = true;
        } catch (Throwable e) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * A customer id of 0 widens the match to every customer_id above 0. Only rows with updated
     * equal to 1 are deleted before the list is upserted, so stored rows with another updated
     * value survive. For example, user 5 with customer 0 deletes rows where userid = 5,
     * customer_id > 0 and updated = 1.
     */
    public boolean setVisitRecord(List<TVisitRecord> tInputList, int nUserID, int nCustomerID) {
        boolean bRet = true;
        try {
            DbManager db = x.getDb(m_daoConfig);
            String strSQL = "=";
            if(nCustomerID == 0) {
                strSQL = ">";
            }

            List<TVisitRecord> tListInDb = db.selector(TVisitRecord.class).where("userid", "=", nUserID).and("customer_id", strSQL, nCustomerID).and("updated", "=", 1).findAll();
            if(tListInDb != null) {
                db.delete(tListInDb);
            }

            db.saveOrUpdate(tInputList);
        } catch (Throwable e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Follows the same rule as setVisitRecord: customer 0 returns the user's records for every
     * customer_id above 0, otherwise only that customer's; null on failure.
     */
    public List<TVisitRecord> getVisitRecord(int nUserID, int nCustomerID) {
        try {
            DbManager db = x.getDb(m_daoConfig);
            String strSQL = "=";
            if(nCustomerID == 0) {
                strSQL = ">";
            }
            return db.selector(TVisitRecord.class).where("userid", "=", nUserID).and("customer_id", strSQL, nCustomerID).findAll();
        } catch (Throwable e) {
            return null;
        }
    }
}
