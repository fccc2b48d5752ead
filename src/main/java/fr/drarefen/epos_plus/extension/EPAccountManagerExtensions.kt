/*
 * Adapts the callback-based password check of EPAccountManager into an RxJava Single that emits
 * the result when subscribed.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.manager.EPAccountManager
import com.drarefen.epos.models.CheckPasswordResult
import io.reactivex.Single

fun EPAccountManager.startCheckPasswordRx(userId:String, password:String): Single<CheckPasswordResult> {
   return Single.create { emitter ->
       startCheckPassword(userId,password){result: CheckPasswordResult? ->
           if (result!=null) {
               emitter.onSuccess(result);
           } else {
               // A null callback result becomes an error, because a Single cannot emit null.
               emitter.onError(Throwable("result null"))
           }
       }
   }
}
