/*
 * Translates the text of incoming push notification models from English into the device's language
 * with the on-device ML Kit translator, then reports back through a per-type callback. Every
 * public translate method follows the same chain: it builds a Translator whose target comes from
 * getCurrentLanguage, waits for downloadModelIfNeeded, translates one text field, writes the
 * result into the model when there is a model, and calls the success callback. A failure at either
 * stage calls the failure callback with the untranslated data instead. Every terminal path closes
 * the translator, so each client is used for exactly one translation.
 */
package com.g.hubbub.utils;

import android.content.Context;

import com.g.hubbub.interfaces.translation.CommunityPostNotificationCallback;
import com.g.hubbub.interfaces.translation.HubCheckinNotificationCallback;
import com.g.hubbub.interfaces.translation.HubNewPostNotificationCallback;
import com.g.hubbub.interfaces.translation.HubPostNotificationCallback;
import com.g.hubbub.interfaces.translation.MarketPlaceNotificationCallback;
import com.g.hubbub.interfaces.translation.NewBroadcastAdminNotificationCallback;
import com.g.hubbub.interfaces.translation.NotificationWelcomePostCallback;
import com.g.hubbub.interfaces.translation.PersonalNotificationCallback;
import com.g.hubbub.interfaces.translation.PrivateNotificationCallback;
import com.g.hubbub.interfaces.translation.ViewPublicProfileNotificationCallback;
import com.g.hubbub.retrofit.model.push_notifications.NotificationHubCheckin;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewBroadcastFromAdmin;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInCommunity;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPrivateMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationViewPublicProfile;
import com.g.hubbub.retrofit.model.push_notifications.NotificationWelcomePost;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls share no state; each call creates and closes
 * its own Translator.
 */
public class TranslationUtil {

    /**
     * Translates the push message of a welcome post notification in place. On success the same
     * object reaches the callback with its push message replaced; on failure it reaches the
     * failure callback still holding the English text. Either way the callback fires later, after
     * the model task finishes, not before this method returns.
     */
    public static void translateNotificationWelcomePost(Context context, NotificationWelcomePost notificationWelcomePost, NotificationWelcomePostCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        // The translate call is nested inside the download's success listener because translating
        // needs the model on the device. Running it before the download completes would fail
        // whenever the model is not yet present.
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationWelcomePost.getPushMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            // The model object is changed in place, so the
                                            // caller's own reference also sees the translated text
                                            // once this listener has run.
                                            notificationWelcomePost.setPushMessage(translatedText);
                                            notificationCallback.OnWelcomePostTranslated(context, notificationWelcomePost);
                                            // Close comes after the callback, so the Translator is
                                            // released only once the result has been handed on.
                                            // Each branch closes it exactly once, which keeps the
                                            // ML Kit client from outliving its single use.
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    // This listener covers only failures of translate itself; a
                                    // failed model download is handled by the outer listener
                                    // below.
                                    notificationCallback.OnWelcomePostTranslationFailed(context, notificationWelcomePost);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    // addOnSuccessListener returns the download task itself, so this failure
                    // listener is attached to the model download, not to the translation. Without
                    // it, a failed download would leave the callback uncalled and the translator
                    // unclosed.
                    notificationCallback.OnWelcomePostTranslationFailed(context, notificationWelcomePost);
                    translator.close();
                });
    }


    /**
     * Translates the message field of a public profile view notification, following the same
     * download, translate, mutate and callback chain. The failure callback gets the object
     * unchanged, so it can still use the English message.
     */
    public static void translateNotificationViewPublicProfile(Context context, NotificationViewPublicProfile notificationViewPublicProfile, ViewPublicProfileNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationViewPublicProfile.getMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            notificationViewPublicProfile.setMessage(translatedText);
                                            notificationCallback.OnPublicViewProfileNotificationTranslated(context, notificationViewPublicProfile);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnPublicViewProfileNotificationTranslationFailed(context, notificationViewPublicProfile);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnPublicViewProfileNotificationTranslationFailed(context, notificationViewPublicProfile);
                    translator.close();
                });
    }

    /**
     * Translates the message of a hub post notification and reports through
     * HubPostNotificationCallback. The steps match translateNewPostInHubNotification exactly. Only
     * the callback interface and its method names differ, so each caller receives the result on
     * its own callback type.
     */
    public static void translatePostInHub(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub, HubPostNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(newPostsFoundInHub.getMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            newPostsFoundInHub.setMessage(translatedText);
                                            notificationCallback.OnHubPostMessageTranslated(context, newPostsFoundInHub);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnHubPostMessageTranslationFailed(context, newPostsFoundInHub);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnHubPostMessageTranslationFailed(context, newPostsFoundInHub);
                    translator.close();
                });
    }

    /**
     * Translates the message of a hub post notification and reports through
     * HubNewPostNotificationCallback. It takes the same model type as translatePostInHub, but the
     * result goes to a different callback interface.
     */
    public static void translateNewPostInHubNotification(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub, HubNewPostNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(newPostsFoundInHub.getMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            newPostsFoundInHub.setMessage(translatedText);
                                            notificationCallback.OnHubNewPostMessageTranslated(context, newPostsFoundInHub);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnHubNewPostMessageTranslationFailed(context, newPostsFoundInHub);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnHubNewPostMessageTranslationFailed(context, newPostsFoundInHub);
                    translator.close();
                });
    }

    /**
     * Translates the push message of an admin broadcast notification. isNewBroadcast is not read
     * here; it is passed unchanged to whichever callback fires, so the receiver keeps that flag
     * across the asynchronous gap.
     */
    public static void translateNewBroadcastFromAdmin(boolean isNewBroadcast, Context context, NotificationNewBroadcastFromAdmin notificationNewBroadcastFromAdmin, NewBroadcastAdminNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationNewBroadcastFromAdmin.getPushMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            notificationNewBroadcastFromAdmin.setPushMessage(translatedText);
                                            // The same isNewBroadcast value reaches both the
                                            // success and the failure callbacks. For example, a
                                            // call made with true always ends with true delivered,
                                            // whatever the outcome.
                                            notificationCallback.OnNewBroadcastAdminTranslated(isNewBroadcast, context, notificationNewBroadcastFromAdmin);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnNewBroadcastAdminTranslationFailed(isNewBroadcast, context, notificationNewBroadcastFromAdmin);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnNewBroadcastAdminTranslationFailed(isNewBroadcast, context, notificationNewBroadcastFromAdmin);
                    translator.close();
                });
    }

    /**
     * Translates the body field of a community post notification, not a message field. A change to
     * which field is shown must be made in both getBody and setBody here, because the failure path
     * reports the object with its body left in English.
     */
    public static void translatePostInCommunity(Context context, NotificationNewPostsFoundInCommunity newPostsFoundInCommunity, CommunityPostNotificationCallback notificationCallback) {
        /*translation for the body of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(newPostsFoundInCommunity.getBody())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            // Only the body is overwritten, so any other text
                                            // fields on this object keep their original English
                                            // values.
                                            newPostsFoundInCommunity.setBody(translatedText);
                                            notificationCallback.OnCommunityPostMessageTranslated(context, newPostsFoundInCommunity);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnCommunityPostMessageTranslationFailed(context, newPostsFoundInCommunity);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnCommunityPostMessageTranslationFailed(context, newPostsFoundInCommunity);
                    translator.close();
                });
    }

    /**
     * Translates the push message of a hub check-in notification using the standard chain. On
     * either failure the same object goes to OnHubCheckinTranslationFailed with its push message
     * left as received.
     */
    public static void translateHubCheckinNotification(Context context, NotificationHubCheckin notificationHubCheckin, HubCheckinNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationHubCheckin.getPushMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            notificationHubCheckin.setPushMessage(translatedText);
                                            notificationCallback.OnHubCheckinTranslated(context, notificationHubCheckin);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnHubCheckinTranslationFailed(context, notificationHubCheckin);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnHubCheckinTranslationFailed(context, notificationHubCheckin);
                    translator.close();
                });
    }

    /**
     * Translates the push message of a private message notification. The object passed in is the
     * one reported back, updated on success and untouched on failure, so callers can build the
     * notification from it in both cases.
     */
    public static void translatePrivateNotificationMessage(Context context, NotificationPrivateMessage notificationPrivateMessage, PrivateNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationPrivateMessage.getPushMessage())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            notificationPrivateMessage.setPushMessage(translatedText);
                                            notificationCallback.OnPrivateMessageTranslated(context, notificationPrivateMessage);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnPrivateMessageTranslationFailed(context, notificationPrivateMessage);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnPrivateMessageTranslationFailed(context, notificationPrivateMessage);
                    translator.close();
                });
    }

    /**
     * Translates the body of a personal message notification, like translatePostInCommunity,
     * rather than a push message field. Success and failure both reach the callback with the same
     * object, differing only in whether its body was replaced.
     */
    public static void translatePersonalNotificationMessage(Context context, NotificationPersonalMessage notificationPersonalMessage, PersonalNotificationCallback notificationCallback) {
        /*translation for the body of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(notificationPersonalMessage.getBody())
                                .addOnSuccessListener(
                                        translatedText -> {
                                            // The body set here is the one the success callback
                                            // then reads from the object it receives.
                                            notificationPersonalMessage.setBody(translatedText);
                                            notificationCallback.OnPersonalMessageTranslated(context, notificationPersonalMessage);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    notificationCallback.OnPersonalMessageTranslationFailed(context, notificationPersonalMessage);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnPersonalMessageTranslationFailed(context, notificationPersonalMessage);
                    translator.close();
                });
    }

    /**
     * Takes plain values instead of a model object, so nothing is mutated. The translated text is
     * passed to the callback in place of pushMessage, while orderId and pushType are carried
     * through untouched.
     */
    public static void translateMarketPlaceOrder(Context context, String pushMessage, String orderId, int pushType, MarketPlaceNotificationCallback notificationCallback) {
        /*translation for the message of the notification*/
        Translator translator =
                Translation.getClient(
                        new TranslatorOptions.Builder()
                                .setSourceLanguage(TranslateLanguage.ENGLISH)
                                .setTargetLanguage(getCurrentLanguage(context))
                                .build());
        translator.downloadModelIfNeeded()
                .addOnSuccessListener(
                        v -> translator.translate(pushMessage)
                                .addOnSuccessListener(
                                        translatedText -> {
                                            // translatedText takes the position pushMessage holds
                                            // in the failure callback, so one handler signature
                                            // can take either the translated or the original text.
                                            notificationCallback.OnMarketPlaceOrderTranslated(context, translatedText, orderId, pushType);
                                            translator.close();
                                        })
                                .addOnFailureListener(e -> {
                                    // Passes the original English pushMessage, so the receiver can
                                    // still show the order notification when translation fails.
                                    notificationCallback.OnMarketPlaceOrderTranslationFailed(context, pushMessage, orderId, pushType);
                                    translator.close();
                                })
                ).addOnFailureListener(e -> {
                    notificationCallback.OnMarketPlaceOrderTranslationFailed(context, pushMessage, orderId, pushType);
                    translator.close();
                });
    }

    /**
     * This returns the translator's code for the language of the current configuration, for
     * example "de" for a de_DE locale, which is used as the translation target tag. Country and
     * script are dropped, so regional variants map to the same target; a legacy code becomes the
     * current one ("iw" is "he"), and a language the translator does not support gives English,
     * so the text stays as received.
     */
    public static String getCurrentLanguage(Context context){
        String language = TranslateLanguage.fromLanguageTag(new Locale(context.getResources().getConfiguration().locale.getLanguage()).toLanguageTag());
        return language != null ? language : TranslateLanguage.ENGLISH;
    }

}
